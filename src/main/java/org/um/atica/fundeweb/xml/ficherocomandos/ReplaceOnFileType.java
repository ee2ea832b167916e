/*
 * One text replacement: the target file comes from the file attribute, and the search and replace
 * child elements must appear in that order, as propOrder fixes.
 */
package org.um.atica.fundeweb.xml.ficherocomandos;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Reemplazo de una expresión en un fichero, relativo a la carpeta que contiene FundeWeb/.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "replaceOnFileType", propOrder = { "search", "replace" })
public class ReplaceOnFileType {

	@XmlAttribute(required = true)
	private String file;
	// All three are marked required, but plain unmarshalling without schema validation still
	// leaves a missing one as null.
	@XmlElement(required = true)
	private String search;
	@XmlElement(required = true)
	private String replace;

	public String getFile() {
		return file;
	}

	public String getSearch() {
		return search;
	}

	public String getReplace() {
		return replace;
	}

}
