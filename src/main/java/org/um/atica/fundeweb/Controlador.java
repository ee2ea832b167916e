package org.um.atica.fundeweb;

import org.um.atica.fundeweb.ftp.ControladorFTP;

/**
 * Base de los controladores de instalación, actualización y reparación.
 */
public abstract class Controlador {

	/**
	 * Devuelve un ControladorFTP nuevo, con su propia conexión
	 * @return ControladorFTP
	 */
	public ControladorFTP getControladorFTP() {
		return ControladorFTP.instance();
	}

}
