package org.um.atica.fundeweb.xml.ficherocomandos;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Borrado de un fichero o directorio, relativo a la carpeta que contiene FundeWeb/.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "deleteType")
public class DeleteType {

	@XmlAttribute(required = true)
	private String path;

	public String getPath() {
		return path;
	}

}
