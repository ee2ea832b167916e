package org.um.atica.fundeweb.visual.reparacion;

import org.apache.commons.net.ftp.FTPFile;

/**
 * Fichero del FTP que restaura un módulo, con la carpeta de versión que lo contiene.
 */
public class FicheroReparacion {

	private String ruta;
	private FTPFile fichero;

	public FicheroReparacion(String ruta, FTPFile fichero) {
		this.ruta = ruta;
		this.fichero = fichero;
	}

	public String getRuta() {
		return ruta;
	}

	public FTPFile getFichero() {
		return fichero;
	}

	/**
	 * Indica si el fichero es de la versión base (carpeta 0), cuyos zips empiezan por
	 * FundeWeb/&lt;version padre&gt;/ y se descargan en la carpeta de instalación
	 * @return boolean
	 */
	public boolean isInstalacion() {
		return ruta.endsWith("/0");
	}

}
