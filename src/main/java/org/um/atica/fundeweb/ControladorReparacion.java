package org.um.atica.fundeweb;

import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.ListModel;

import org.um.atica.fundeweb.threads.ThreadReparacion;
import org.um.atica.fundeweb.util.EntornoUtil;

/**
 * Clase Singleton que controla la reparación del entorno de FundeWeb
 */
public class ControladorReparacion extends Controlador {

	private static ControladorReparacion controlador;
	public static final String directorioFundeWeb = "FundeWeb";
	private String SO;
	private String arquitectura;
	private String pathReparacion;
	private String versionPadre;
	private String versionReparacion;
	private List<String> componentes;
	private ThreadReparacion hiloRestauracion;
	private JList<String> detalleRestauracion;

    /**
     * @return the hiloRestauracion
     */
	public ThreadReparacion getHiloRestauracion() {
		return hiloRestauracion;
	}

    /**
     * Constructor por defecto
     */
    private ControladorReparacion() {
    }

    /**
     * Devuelve un objeto ControladorReparacion
     * @return ControladorReparacion
     */
    public static ControladorReparacion getInstance() {
        if (controlador == null) {
        	controlador = new ControladorReparacion();
        }
        return controlador;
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
        this.versionReparacion = versionActual[2];
    }

    /**
     * Marca la versión de reparación instalada
     * @param version
     */
    public void marcaVersionInstalada(String version) {
    	ListModel<String> modelo = detalleRestauracion.getModel();
    	DefaultListModel<String> nuevoModelo = new DefaultListModel<String>();
    	for (int i = 0; i < modelo.getSize(); i++) {
    		String actualizacion = modelo.getElementAt(i);
    		if (actualizacion.equals(version)) {
    			actualizacion = new StringBuilder().append(actualizacion).append(" (instalada)").toString();
    		}
    		nuevoModelo.addElement(actualizacion);
    	}
    	detalleRestauracion.setModel(nuevoModelo);
	}

    /**
     * Devuelve el número de versión de la reparación
     * @return String con el número de versión de la reparación
     */
    public String getNumeroVersion() {
        return new StringBuilder().append(versionPadre).append(".")
                .append(versionReparacion).toString();
    }

    /**
     * Recupera la ruta de la carpeta padre donde guradar las actualizaciones
     * @return String con la ruta de instalación de la versión padre
     */
    public String getRutaFTPPadre() {
        return new StringBuilder().append(versionPadre).append("/")
                .append(SO).append("/").append(arquitectura).toString();
    }
    
    /**
     * Devuelve la última versión instalada con formato arquitectura-SO-versión
     * @return String
     */
    public String getUltimaVersionInstalada() {
    	return new StringBuilder().append(this.arquitectura).append("-").append(this.SO)
    			.append("-").append(this.versionPadre).append(".")
    			.append(this.versionReparacion).toString();
    }
    
    /**
     * Lanza el hilo de reparación del entorno
     */
    public void iniciaReparacion() {
    	hiloRestauracion = new ThreadReparacion(true, this.getRutaFTPPadre(), pathReparacion);
    	hiloRestauracion.start();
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
     * Devuelve el número de versión reparación
     * @return String
     */
	public String getVersionReparacion() {
		return versionReparacion;
	}

    /**
     * Establece el número de versión reparación
     * @param versionReparacion String con el número de versión reparación
     */
	public void setVersionReparacion(String versionReparacion) {
		this.versionReparacion = versionReparacion;
	}

    /**
     * Devuelve la ruta de actualización donde realizar la restauración de la reparación
     * @return String
     */
	public String getPathReparacion() {
		return pathReparacion;
	}

    /**
     * Establece la ruta de actualización donde realizar la instalación de la reparación
     * @param pathReparacion String con la ruta de actualización donde realizar la instalación de la reparación
     */
	public void setPathReparacion(String pathReparacion) {
		this.pathReparacion = pathReparacion;
	}

	/*
	 * @return the detalleRestauracion
	 */
	public JList<String> getDetalleRestauracion() {
		return detalleRestauracion;
	}

	/**
	 * @param detalleRestauracion the detalleRestauracion to set
	 */
	public void setDetalleRestauracion(JList<String> detalleRestauracion) {
		this.detalleRestauracion = detalleRestauracion;
	}

	/**
	 * @return the componentes
	 */
	public List<String> getComponentes() {
		return componentes;
	}

	/**
	 * @param componentes the componentes to set
	 */
	public void setComponentes(List<String> componentes) {
		this.componentes = componentes;
	}

}
