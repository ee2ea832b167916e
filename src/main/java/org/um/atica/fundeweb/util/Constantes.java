package org.um.atica.fundeweb.util;

/**
 * UI texts, connection data, resource names and module keys shared by the installer.
 */
public class Constantes {
	
	public static final String ATICA_UM = "Equipo Instalador Ejemplo";
	public static final String RESUMEN_INSTALACION = "Resumen de instalación";
	
	public static final String CONTACTO = "Contacto: soporte@correo.example";
	public static final String VERSION_ACTUAL = "Versión actual:";
	
	
	public static final String VER_DETALLE = "Ver detalle";
	public static final String CANCELAR = "Cancelar";
	public static final String FINALIZAR = "Finalizar";
	
	public static final String FTP = "ftp.instalador.example";
	public static final String USUARIO = "anonymous";
	public static final String PASSWORD = "";
	
	public static final String USUARIO_DOMINIO = "fundeweb";
	public static final String URL_SERVIDOR_LOCAL = "t3://localhost:7001";
	public static final String PASSWORD_DOMINIO = "<PASSWORD_DOMINIO>";
	
	public static final String FICHERO_VERSION = "version.txt";
	/**
	 * Not final, so this and RAIZ_FTP can be reassigned at run time, unlike the other constants.
	 */
	public static String DIRECTORIO_FUNDEWEB = "FundeWeb";
	public static String RAIZ_FTP = "pub/Fundeweb/instalaciones";
	
	public static final String ENTORNO_ENV = "FUNDEWEB_HOME";
	public static final String USER_HOME = "FUNDEWEB_USER_HOME";
	
	public static final String FICHERO_OPERACIONES = "operaciones.xml";
	public static final String FICHERO_ICON_ICO = "icon.ico";
	public static final String FICHERO_ICON_PNG = "icon.png";
	
	/**
	 * Nombre de los ficheros con el listado de ficheros que requieren configuración
	 */
	public static final String FICHEROS_CONFIGURABLES = "ficherosConfigurables.fwd";
	/**
	 * These resources use the same format as FICHEROS_CONFIGURABLES: one relative path per line,
	 * and '#' lines are ignored.
	 */
	public static final String FICHEROS_CONFIGURABLES_HOME = "ficherosConfigurables.fhome";
	public static final String FICHEROS_CONFIGURABLES_USER_HOME = "ficherosConfigurables.fUserhome";
	
	public static final String CHANGELOG_TXT_FILE = "changelog.txt";
	
	//	Constantes para descargas y hilos
	public static final Byte MAX_REINTENTOS = 5;
	/**
	 * Byte wrappers, so comparing them with == compares objects, not values.
	 */
	public static final Byte MAX_THREAD_DESCARGA = 3;
	public static final Byte MAX_THREAD_DESCOMPRESION = 2;

	/*
	 * =============================================================
	 * CONSTANTES PARA LOS MODULOS DE LA PANTALLA DE SELECCION
	 * =============================================================
	 */
	public static final String MODULO_DOMINIOS = "dominios";
	/**
	 * Module keys are matched as "/key/" path segments when filtering operations. "servidores"
	 * also excludes paths containing "/dominios/".
	 */
	public static final String MODULO_ECLIPSE = "eclipse";
	public static final String MODULO_JAVA = "java";
	public static final String MODULO_SERVIDORES = "servidores";
	public static final String MODULO_UTILIDADES = "utilidades";
	public static final String MODULO_WORKSPACE = "workspace";
	public static final String MODULO_FILTRAR_FICHEROS = "filtrar-ficheros";
	
	public static final String VERSION_INSTALADOR = "1.0.5";
	/**
	 * With the version above this is "Instalador FundeWeb v1.0.5".
	 */
	public static final String TITULO_INSTALADOR = "Instalador FundeWeb v"+VERSION_INSTALADOR;
	/*
	 * =============================================================
	 * CONSTANTES PARA EL NUMERO DE FICHEROS A COPIAR POR MODULO
	 * =============================================================
	 */
	
	/**
	 * Este campo contiene el numero de ficheros que tiene el modulo de dominios
	 */
	public static final int NUMERO_FICHEROS_MODULO_DOMINIOS = 2700;
	
	/**
	 * Este campo contiene el numero de ficheros que tiene el modulo de eclipse
	 */
	public static final int NUMERO_FICHEROS_MODULO_ECLIPSE = 14700;
	
	/**
	 * Este campo contiene el numero de ficheros que tiene el modulo de java
	 */
	public static final int NUMERO_FICHEROS_MODULO_JAVA = 14900;
	
	/**
	 * Este campo contiene el numero de ficheros que tiene el modulo de servidores
	 */
	public static final int NUMERO_FICHEROS_MODULO_SERVIDORES = 7600;
	
	/**
	 * Este campo contiene el numero de ficheros que tiene el modulo de utilidades
	 */
	public static final int NUMERO_FICHEROS_MODULO_UTILIDADES = 13500;
	
	/**
	 * Este campo contiene el numero de ficheros que tiene el modulo de workspace
	 */
	public static final int NUMERO_FICHEROS_MODULO_WORKSPACE = 800;
	
	/*
	 * ==================================================
	 * CONSTANTES CON EL NOMBRE DE LOS WEBLOGIC+DOMINIOS
	 * ==================================================
	 */
	public static final String DIRECTORIO_WEBLOGIC_1212 = "wls1212_dev";
	public static final String DOMINIO_WEBLOGIC_1212 = "fundeweb";
	
}
