/*
 * Root content of operaciones.xml. With field access, each list item maps to a repeated child
 * element named delete or replaceOnFile.
 */
package org.um.atica.fundeweb.xml.ficherocomandos;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Contenido de operaciones.xml: los borrados y los reemplazos en ficheros.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "operacionType")
public class OperacionType {

	private List<DeleteType> delete;
	private List<ReplaceOnFileType> replaceOnFile;

	public List<DeleteType> getDelete() {
		// Created lazily, so neither getter returns null and callers always get the live list.
		if (delete == null) {
			delete = new ArrayList<DeleteType>();
		}
		return delete;
	}

	public List<ReplaceOnFileType> getReplaceOnFile() {
		if (replaceOnFile == null) {
			replaceOnFile = new ArrayList<ReplaceOnFileType>();
		}
		return replaceOnFile;
	}

}
