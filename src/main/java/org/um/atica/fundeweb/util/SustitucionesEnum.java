package org.um.atica.fundeweb.util;

/**
 * Formas de la ruta de instalación que necesitan los ficheros configurables. Cada constante se
 * sustituye en el token @NOMBRE@.
 */
public enum SustitucionesEnum {

	/** Con barras normales: C:/FundeWeb/ */
	RUTA_INSTALACION(":/", "/"),
	/** Con barras invertidas: C:\FundeWeb\ */
	RUTA_INSTALACION_WINDOWS(":\\", "\\");

	private String sustitucionUnidad;
	private String formatoBarra;

	private SustitucionesEnum(String sustitucionUnidad, String formatoBarra) {
		this.sustitucionUnidad = sustitucionUnidad;
		this.formatoBarra = formatoBarra;
	}

	public String getSustitucionUnidad() {
		return sustitucionUnidad;
	}

	public String getFormatoBarra() {
		return formatoBarra;
	}

}
