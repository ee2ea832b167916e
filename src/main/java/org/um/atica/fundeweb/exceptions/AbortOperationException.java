package org.um.atica.fundeweb.exceptions;

/**
 * Excepción no comprobada que aborta la operación en curso (descarga, descompresión, conexión
 * FTP). Se lanza desde los métodos run() de los hilos, que no declaran excepciones.
 */
public class AbortOperationException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public AbortOperationException(String mensaje) {
		super(mensaje);
	}

}
