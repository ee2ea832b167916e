package org.um.atica.fundeweb.util;

/**
 * Valores fijos que se reemplazan en los ficheros configurables, en el token @NOMBRE@.
 */
public enum ReemplazosEnum {
	USUARIO_DOMINIO, PASSWORD_DOMINIO, URL_SERVIDOR_LOCAL
}
