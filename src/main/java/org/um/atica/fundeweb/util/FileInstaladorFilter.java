package org.um.atica.fundeweb.util;

import java.io.File;
import java.io.FileFilter;

/**
 * Acepta los ficheros cuyo nombre empieza por el prefijo y termina en "." + extensión.
 */
public class FileInstaladorFilter implements FileFilter {

	private String prefijo;
	private String extension;

	public FileInstaladorFilter(String prefijo, String extension) {
		this.prefijo = prefijo;
		this.extension = extension;
	}

	@Override
	public boolean accept(File fichero) {
		return fichero.getName().startsWith(prefijo) && fichero.getName().endsWith("." + extension);
	}

}
