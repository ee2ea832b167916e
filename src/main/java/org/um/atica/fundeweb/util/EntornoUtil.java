package org.um.atica.fundeweb.util;

import java.util.logging.Logger;

/**
 * Datos del equipo (sistema operativo y arquitectura, con los nombres de las carpetas del
 * servidor) y la variable de entorno FUNDEWEB_HOME.
 */
public class EntornoUtil {

	private static Logger log = Logger.getLogger(EntornoUtil.class.getName());

	/**
	 * Primera palabra de os.name en minúsculas: windows, linux...
	 * @return String
	 */
	public static String getSO() {
		return System.getProperty("os.name").split(" ")[0].toLowerCase();
	}

	/**
	 * 64 o 32 según os.arch
	 * @return String
	 */
	public static String getArquitectura() {
		return System.getProperty("os.arch").contains("64") ? "64" : "32";
	}

	/**
	 * Devuelve la ruta de FundeWeb guardada en la variable de entorno, o null si no existe
	 * @return String
	 */
	public static String getEntornoFundeWebENV() {
		return System.getenv(Constantes.ENTORNO_ENV);
	}

	/**
	 * Establece la variable de entorno de FundeWeb para el usuario
	 * @param path ruta de instalación
	 */
	public static void crearFundeWebENV(String path) {
		ejecutaComando("setx", Constantes.ENTORNO_ENV, path);
	}

	/**
	 * Elimina la variable de entorno de FundeWeb del usuario
	 */
	public static void eliminaVariablesEntorno() {
		ejecutaComando("reg", "delete", "HKCU\\Environment", "/v", Constantes.ENTORNO_ENV, "/f");
	}

	private static void ejecutaComando(String... comando) {
		try {
			Runtime.getRuntime().exec(comando).waitFor();
		} catch (Exception e) {
			log.warning(new StringBuilder("No se ha podido ejecutar ").append(comando[0]).append(": ")
					.append(e.getMessage()).toString());
		}
	}

}
