package org.um.atica.fundeweb;

import java.util.logging.Logger;

import org.um.atica.fundeweb.threads.ThreadInstalacion;
import org.um.atica.fundeweb.util.EntornoUtil;
import org.um.atica.fundeweb.xml.Fundeweb;

/**
 * Clase que controla la instalación del entorno de FundeWeb
 * Esta clase debe tratarse como un singleton por lo que no se usará
 * <code>new</code> en la clase de invocación
 */
public class ControladorInstalacion extends Controlador {

	private static ControladorInstalacion controlador;
    private Logger log = Logger.getLogger(ControladorInstalacion.class.getName());
	private String SO;
	private String arquitectura;
	private String pathFundeWeb;
	private String pathOrigenLocalFundeWeb;
	private Fundeweb opcionesInstalador;
	private ThreadInstalacion hiloInstalacion;
	private boolean instalacionLocal = false;
	private boolean creaAD;
	private boolean borraFich;
	
    /**
     * Constructor por defecto
     */
    private ControladorInstalacion() {

    }

    /**
     * Devuelve un objeto ControladorInstalacion
     * @return ControladorInstalacion
     */
    public static ControladorInstalacion getInstance() {
        if (controlador == null) {
        	controlador = new ControladorInstalacion();
        }
        return controlador;
    }
    
    /**
     * Establece los valores para el controlador de configuración
     * a partir de la configuración de java
     */
    public void cargaConfiguracionInstalador() {
    	log.info("Cargando configuración de entorno");
    	SO = EntornoUtil.getSO();
    	arquitectura = EntornoUtil.getArquitectura();
    	log.info(new StringBuilder("Sistema operativo: ")
    			.append(SO).append(" Arquitectura: ").append(arquitectura).toString());
    }
    
    /**
     * Devuelve el directorio origen de instalación
     * @return la ruta local de origen, o null si la instalación no es local
     */
    public String getDirectorioOrigen() {
    	if (isInstalacionLocal()) {
    		return pathOrigenLocalFundeWeb;
    	} else {
    		return null;
    	}
    }
    
    /**
     * Lanza el hilo de instalación de FundeWeb
     */
    public void instalaFundeWeb() {
    	hiloInstalacion = new ThreadInstalacion(true, getDirectorioOrigen(), pathFundeWeb);
    	hiloInstalacion.start();
    }

    /**
     * Inicializa el controlador cargando la ruta de FundeWeb del entorno
     */
    public void inicializa() {
    	cargarEntornoFundeWeb();
    }

    /**
     * Devuelve el SO
     * @return String
     */
    public String getSO() {
        return SO;
    }

    /**
     * Establece el SO
     * @param sO String con el SO
     */
    public void setSO(String sO) {
        SO = sO;
    }

    /**
     * Devuelve la arquitectura
     * @return String
     */
    public String getArquitectura() {
        return arquitectura;
    }

    /**
     * Establece la arquitectura
     * @param arquitectura String con la arquitectura
     */
    public void setArquitectura(String arquitectura) {
        this.arquitectura = arquitectura;
    }

    /**
     * Obtiene la ruta de FundeWeb a partir de las variables de entorno
     */
    public void cargarEntornoFundeWeb() {
    	pathFundeWeb = EntornoUtil.getEntornoFundeWebENV();
	}

    /**
     * Elimina las variables de entorno de FundeWeb
     */
    public void eliminarVariablesEntorno() {
        EntornoUtil.eliminaVariablesEntorno();
    }

    /**
     * Establece las variables de entorno de FundeWeb
     */
    public void crearEntornoFundeWeb(String path) {
        log.info(new StringBuilder("Ruta instalacion fundeweb: ").append(path).toString());
        this.pathFundeWeb = path;
        EntornoUtil.crearFundeWebENV(path);
    }

    /**
     * Devuelve la ruta donde se instala FundeWeb
     * @return String
     */
    public String getPathFundeWeb() {
        return pathFundeWeb;
    }

    /**
     * Establece la ruta donde se instala FundeWeb
     * @param pathFundeWeb String con la ruta donde se instala FundeWeb
     */
    public void setPathFundeWeb(String pathFundeWeb) {
        log.info(new StringBuilder("Ruta instalacion fundeweb: ").append(pathFundeWeb).toString());
        this.pathFundeWeb = pathFundeWeb;
    }

	/**
	 * @return the opcionesInstalador
	 */
	public Fundeweb getOpcionesInstalador() {
		return opcionesInstalador;
	}

	/**
	 * @param opcionesInstalador the opcionesInstalador to set
	 */
	public void setOpcionesInstalador(Fundeweb opcionesInstalador) {
		this.opcionesInstalador = opcionesInstalador;
	}

	/**
	 * @return the hiloInstalacion
	 */
	public ThreadInstalacion getHiloInstalacion() {
		return hiloInstalacion;
	}

	/**
	 * @return the instalacionLocal
	 */
	public boolean isInstalacionLocal() {
		return instalacionLocal;
	}

	/**
	 * @param instalacionLocal the instalacionLocal to set
	 */
	public void setInstalacionLocal(boolean instalacionLocal) {
		this.instalacionLocal = instalacionLocal;
	}

	/**
	 * @return the creaAD
	 */
	public boolean isCreaAD() {
		return creaAD;
	}

	/**
	 * @param creaAD the creaAD to set
	 */
	public void setCreaAD(boolean creaAD) {
		this.creaAD = creaAD;
	}

	/**
	 * @return the borraFich
	 */
	public boolean isBorraFich() {
		return borraFich;
	}

	/**
	 * @param borraFich the borraFich to set
	 */
	public void setBorraFich(boolean borraFich) {
		this.borraFich = borraFich;
	}

	/**
	 * @return the pathOrigenLocalFundeWeb
	 */
	public String getPathOrigenLocalFundeWeb() {
		return pathOrigenLocalFundeWeb;
	}

	/**
	 * @param pathOrigenLocalFundeWeb the pathOrigenLocalFundeWeb to set
	 */
	public void setPathOrigenLocalFundeWeb(String pathOrigenLocalFundeWeb) {
		this.pathOrigenLocalFundeWeb = pathOrigenLocalFundeWeb;
	}
	
}
