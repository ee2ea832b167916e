package org.um.atica.fundeweb;

import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.ListModel;

import org.um.atica.fundeweb.threads.ThreadActualizacion;
import org.um.atica.fundeweb.util.EntornoUtil;

/**
 * Clase que controla la instalación de las actualizaciones
 */
public class ControladorActualizacion extends Controlador {

	private static ControladorActualizacion controlador;
	public static final String DIRECTORIO_FUNDEWEB = "FundeWeb";
	private String SO;
	private String arquitectura;
	private String pathActualizacion;
	private String versionPadre;
	private String versionActualizacion;
	private String ultimaActualizacion;
	private String pathFundeWeb;
	private List<String> actualizaciones;
	private ThreadActualizacion hiloActualizacion;
	private JList<String> detalleActualizacion;

    /**
     * @return the pathFundeWeb
     */
	public String getPathFundeWeb() {
		return pathFundeWeb;
	}

	/**
	 * @param pathFundeWeb the pathFundeWeb to set
	 */
	public void setPathFundeWeb(String pathFundeWeb) {
		this.pathFundeWeb = pathFundeWeb;
	}

	/**
	 * @return hiloActualizacion
	 */
	public ThreadActualizacion getHiloActualizacion() {
		return hiloActualizacion;
	}

    /**
     * Constructor por defecto
     */
    private ControladorActualizacion() {

    }

    /**
     * Obtiene la versión actual a partir del fichero inicial,
     * estableciendo los valores en atributos independientes
     * @param version cadena con formato arquitectura-SO-versión
     */
    public void setVersionActual(String version) {
    	String[] parametros = version.split("-");
    	String[] versionActual = parametros[2].split("\\.");

        this.SO = parametros[1];
        this.arquitectura = parametros[0];
        this.versionPadre = new StringBuilder().append(versionActual[0]).append(".").append(versionActual[1]).toString();
        this.versionActualizacion = versionActual[2];
    }
    
    /**
     * Devuelve la última versión instalada con formato arquitectura-SO-versión
     * @return String
     */
    public String getUltimaVersionInstalada() {
    	return new StringBuilder().append(this.arquitectura).append("-").append(this.SO)
    			.append("-").append(this.versionPadre).append(".")
    			.append(this.ultimaActualizacion).toString();
    }

    /**
     * Devuelve un objeto ControladorActualizacion
     * @return ControladorActualizacion
     */
    public static ControladorActualizacion getInstance() {
        if (controlador == null) {
            controlador = new ControladorActualizacion();
        }
        return controlador;
    }
    
    /**
     * Marca la versión de ACtrualización instalada
     * @param version
     */
    public void marcaActualizacionInstalada(String version) {
    	try {
    		String versionCompleta = new StringBuilder().append(getVersionPadre()).
    				append(".").append(version).toString();
	    	ListModel<String> modelo = detalleActualizacion.getModel();
	    	DefaultListModel<String> nuevoModelo = new DefaultListModel<String>();
	    	for (int i = 0; i < modelo.getSize(); i++) {
	    		String versionModelo = modelo.getElementAt(i);
	    		if (versionModelo.equals(versionCompleta)) {
	    			versionModelo = new StringBuilder().append(versionModelo).append(" (instalada)").toString();
	    		}
	    		nuevoModelo.addElement(versionModelo);
	    	}
	    	detalleActualizacion.setModel(nuevoModelo);
    	} catch (Exception e) {
    		
    	}
	}

    /**
     * Recupera la ruta de la carpeta padre donde guradar las actualizaciones
     * @return String con la ruta de instalación de la versión padre
     */
    public String getRutaFTPPadre() {
        return new StringBuilder().append(versionPadre).append("/")
                .append(SO).append("/").append(arquitectura).toString();
    }
    
    public void instalaActualizaciones() {
    	hiloActualizacion = new ThreadActualizacion(true, this.getRutaFTPPadre(), pathActualizacion);
    	hiloActualizacion.start();
    }
    
    public void instalaActualizaciones(String version, String path, boolean vieneDeInstalacion) {
    	this.setVersionActual(version);
    	cargaActualizacionesPendientes();
    	this.setPathActualizacion(path);
    	hiloActualizacion = new ThreadActualizacion(true, this.getRutaFTPPadre(), path, vieneDeInstalacion);
    	hiloActualizacion.start();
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
     * Elimina las variables de entorno de FundeWeb
     */
    public void eliminarVariablesEntorno() {
        EntornoUtil.eliminaVariablesEntorno();
    }

    /**
     * Devuelve el número de versión padre
     * @return String
     */
    public String getVersionPadre() {
        return versionPadre;
    }

    /**
     * Establece el número de versión padre
     * @param versionPadre String con el número de versión padre
     */
    public void setVersionPadre(String versionPadre) {
        this.versionPadre = versionPadre;
    }

    /**
     * Devuelve el número de versión actualización
     * @return String
     */
	public String getVersionActualizacion() {
		return versionActualizacion;
	}

    /**
     * Establece el número de versión actualización
     * @param versionActualizacion String con el número de versión actualización
     */
	public void setVersionActualizacion(String versionActualizacion) {
		this.versionActualizacion = versionActualizacion;
	}

    /**
     * Devuelve la ruta de actualización donde realizar la instalación de la actualización
     * @return String
     */
	public String getPathActualizacion() {
		return pathActualizacion;
	}

    /**
     * Establece la ruta de actualización donde realizar la instalación de la actualización
     * @param pathActualizacion String con la ruta de actualización donde realizar la instalación de la actualización
     */
	public void setPathActualizacion(String pathActualizacion) {
		this.pathActualizacion = pathActualizacion;
	}

	/**
	 * @return the actualizaciones
	 */
	public List<String> getActualizaciones() {
		return actualizaciones;
	}

	/**
	 * @param actualizaciones the actualizaciones to set
	 */
	public void setActualizaciones(List<String> actualizaciones) {
		this.actualizaciones = actualizaciones;
	}

	/**
	 * @return the detalleActualizacion
	 */
	public JList<String> getDetalleActualizacion() {
		return detalleActualizacion;
	}
	
	/**
	 * @param detalleActualizacion the detalleActualizacion to set
	 */
	public void setDetalleActualizacion(JList<String> detalleActualizacion) {
		this.detalleActualizacion = detalleActualizacion;
	}

	/**
	 * @return the ultimaActualizacion
	 */
	public String getUltimaActualizacion() {
		return ultimaActualizacion;
	}

	/**
	 * @param ultimaActualizacion the ultimaActualizacion to set
	 */
	public void setUltimaActualizacion(String ultimaActualizacion) {
		this.ultimaActualizacion = ultimaActualizacion;
	}
	
	public List<String> cargaActualizacionesPendientes(String version) {
		this.setVersionActual(version);
		return this.cargaActualizacionesPendientes();
	}
	
	/**
	 * Método que obtiene las actualizaciones pendientes de instalar
	 */
	public List<String> cargaActualizacionesPendientes() {
		this.actualizaciones = getControladorFTP().obtenerVersionesAInstalar(getVersionPadre(), getArquitectura(),
				getSO(), getVersionActualizacion());
		getInstance().setActualizaciones(actualizaciones);
		setUltimaActualizacion(getVersionActualizacion());
		
		for (String actualizacion : actualizaciones) {
			if (Integer.parseInt(actualizacion) > Integer.parseInt(getVersionActualizacion())) {
				setUltimaActualizacion(actualizacion);
			}
		}
		
		return this.actualizaciones;
	}

}
