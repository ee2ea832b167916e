package org.um.atica.fundeweb.util;

/**
 * Da el valor de cada reemplazo: la constante del mismo nombre.
 */
public class ReemplazosManager {

	public static String getReemplazo(ReemplazosEnum reemplazo) {
		switch (reemplazo) {
		case USUARIO_DOMINIO:
			return Constantes.USUARIO_DOMINIO;
		case PASSWORD_DOMINIO:
			return Constantes.PASSWORD_DOMINIO;
		case URL_SERVIDOR_LOCAL:
			return Constantes.URL_SERVIDOR_LOCAL;
		}
		return null;
	}

}
