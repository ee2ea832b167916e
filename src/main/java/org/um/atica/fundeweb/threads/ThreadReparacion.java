package org.um.atica.fundeweb.threads;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.um.atica.fundeweb.ControladorReparacion;
import org.um.atica.fundeweb.ThreadInstalador;
import org.um.atica.fundeweb.exceptions.AbortOperationException;
import org.um.atica.fundeweb.listener.BarraProgresoEvent.BarraProgresoEventType;
import org.um.atica.fundeweb.listener.BarraProgresoListener;
import org.um.atica.fundeweb.util.ConfiguradorUtil;
import org.um.atica.fundeweb.util.Constantes;
import org.um.atica.fundeweb.util.ControladorOperaciones;
import org.um.atica.fundeweb.util.FicherosUtil;
import org.um.atica.fundeweb.visual.comun.ControladorVisual;
import org.um.atica.fundeweb.visual.reparacion.FicheroReparacion;

/**
 * Thread para iniciar el procedimiento de reparacion.
 */
public class ThreadReparacion extends ThreadInstalador {	
	
	/** Logger. */
	private Logger log = Logger.getLogger(ThreadReparacion.class.getName());

	/**
	 * Constructor.
	 * 
	 * @param ftp
	 *            - indica si la instalacion es por ftp o por fichero zip.
	 * @param origenInstalacion
	 *            - origen de descarga de la instalacion.
	 * @param destinoInstalacion
	 *            - destino de la instalacion.
	 */
	public ThreadReparacion(boolean ftp, String origenInstalacion,
			String destinoInstalacion) {
		super(ftp, origenInstalacion, destinoInstalacion);
		ControladorVisual.getInstance().addTextoPanelDetalle("Iniciamos la Reparacion\n");
	}	

	/**
	 * Descargar ficheros.
	 *
	 * @param ficheros - los ficheros a descargar en la reparacion.
	 * @param version - la version padre.
	 * @throws AbortOperationException - en caso de que se produzca algun error.
	 */
	private void descargarFicheros(List<FicheroReparacion> ficheros, String version) {
		
		ExecutorService executor = Executors.newFixedThreadPool(Constantes.MAX_THREAD_DESCARGA);
		try {			

			List<Future<?>> descargas = new ArrayList<Future<?>>();
			for (FicheroReparacion fichero : ficheros) {
				String rutaDescarga = destinoInstalacion + File.separatorChar;
				if (fichero.isInstalacion()) {
					rutaDescarga = destinoInstalacion.substring(0, destinoInstalacion.indexOf(Constantes.DIRECTORIO_FUNDEWEB + File.separatorChar + version));
				}
							
				Runnable descargaFichero = new ThreadDescargaFichero(fichero.getFichero(), fichero.getRuta(), rutaDescarga, ficherosDescargados);
				descargas.add(executor.submit(descargaFichero));
			}			
			
			// This will make the executor accept no new threads
			// and finish all existing threads in the queue
			executor.shutdown();
			// Wait until all threads are finished
			while (!executor.awaitTermination(2, TimeUnit.MINUTES)) {}				
			while (!executor.isTerminated()) {}
			for (Future<?> descarga : descargas) {
				descarga.get();
			}

		} catch (Exception e) {
			executor.shutdownNow();
			JOptionPane.showMessageDialog(new JFrame(), "Error descargando ficheros", "Error", JOptionPane.ERROR_MESSAGE);
			getLogger().severe("Error descargando ficheros del entorno: "	+ e.getMessage());
			throw new AbortOperationException("Error al descargar los ficheros del entorno: " + e.getMessage());
		}
			
	}
		
	/**
	 * Obtiene el numero de ficheros a descargar por cada modulo.
	 *
	 * @param modulo el modulo para el que obtener el valor.
	 * @return numero de ficheros a descargar
	 */
	private int obtenNumeroFicherosModulo(String modulo) {
		if (Constantes.MODULO_DOMINIOS.equalsIgnoreCase(modulo)) {
			return Constantes.NUMERO_FICHEROS_MODULO_DOMINIOS;	
		} else if (Constantes.MODULO_ECLIPSE.equalsIgnoreCase(modulo)) {
			return Constantes.NUMERO_FICHEROS_MODULO_ECLIPSE;
		} else if (Constantes.MODULO_JAVA.equalsIgnoreCase(modulo)) {
			return Constantes.NUMERO_FICHEROS_MODULO_JAVA;
		} else if (Constantes.MODULO_SERVIDORES.equalsIgnoreCase(modulo)) {
			return Constantes.NUMERO_FICHEROS_MODULO_SERVIDORES;
		} else if (Constantes.MODULO_UTILIDADES.equalsIgnoreCase(modulo)) {
			return Constantes.NUMERO_FICHEROS_MODULO_UTILIDADES;
		} else if (Constantes.MODULO_WORKSPACE.equalsIgnoreCase(modulo)) {
			return Constantes.NUMERO_FICHEROS_MODULO_WORKSPACE;
		}
		
		return 0;

	}
	
	/**
	 * {@inheritDoc}
	 * 
	 * @see org.um.atica.fundeweb.ThreadInstalador#process()
	 */
	@Override
	protected void process() {
		
		String versionPadre = ControladorReparacion.getInstance().getVersionPadre();
		
		try {			
			List<String> modulos = ControladorReparacion.getInstance().getComponentes();
			List<String> recuperaciones = obtenActualizacionesReparacion();			
			ControladorVisual.getInstance().getBarraInstalacionTotal().setMaximum(modulos.size() * recuperaciones.size() * 5 + 2);
			// Antes de empezar la reparacion borramos los modulos que se actualizan.
			for(String modulo : modulos) {
				BarraProgresoListener.notifyBarraProgresoEvent(getEventListener(), ControladorVisual.BarraProgreso.CERO, BarraProgresoEventType.INIT, 0, "Borrando Modulo: " + modulo, 0, obtenNumeroFicherosModulo(modulo));
				establecerTexto("Borrando Modulo: " + modulo);
				if (modulo.equals(Constantes.MODULO_WORKSPACE)) {
					borraModuloInstalado(modulo + File.separatorChar + ".metadata");
				} else if (modulo.equals(Constantes.MODULO_DOMINIOS)) {
					borraModuloInstalado(Constantes.MODULO_SERVIDORES + File.separatorChar + Constantes.DIRECTORIO_WEBLOGIC_1212 + File.separatorChar + modulo);
				} else if (modulo.equals(Constantes.MODULO_FILTRAR_FICHEROS)){
				} else {
					borraModuloInstalado(modulo);
				}

				BarraProgresoListener.notifyBarraProgresoEvent(getEventListener(), ControladorVisual.BarraProgreso.TOTAL, BarraProgresoEventType.INCREMENT, 1);
				BarraProgresoListener.notifyBarraProgresoEvent(getEventListener(), ControladorVisual.BarraProgreso.CERO, BarraProgresoEventType.RESET);
			}
						
			for (String actualizacion : recuperaciones) {
				String versionCompleta = versionPadre + "." + actualizacion;		           

				establecerTexto("Obteniendo ficheros de reparacion: " + versionCompleta);
				List<FicheroReparacion> ficheros = obtenFicherosReparacion(modulos, actualizacion);	           
				
				BarraProgresoListener.notifyBarraProgresoEvent(getEventListener(),	ControladorVisual.BarraProgreso.TOTAL, BarraProgresoEventType.INCREMENT, 1);
				ficherosDescargados.clear();				
				
				descargarFicheros(ficheros, ControladorReparacion.getInstance().getVersionPadre());										
				
				resetBarraProgresoParciales();
				
				establecerTexto("Ejecutando las operaciones de "+ versionCompleta);								
				ejecutaOperacionesReparacion(modulos);
				
				resetBarraProgresoParciales();
				
				BarraProgresoListener.notifyBarraProgresoEvent(getEventListener(),	ControladorVisual.BarraProgreso.TOTAL, BarraProgresoEventType.INCREMENT, 1);
				
				establecerTexto("Desempaquetando versión: " + versionCompleta);
				descomprimeFicheros(Constantes.MAX_THREAD_DESCOMPRESION);
				
				resetBarraProgresoParciales();
			}
			
			log.log(Level.INFO,"Descarga y descompresión finalizadas, configurando entorno");
			
			establecerTexto("Configurando el fichero de versión: version.txt - " + ControladorReparacion.getInstance().getUltimaVersionInstalada());
			configurandoFicheroVersion(ControladorReparacion.getInstance().getUltimaVersionInstalada());
			
			BarraProgresoListener.notifyBarraProgresoEvent(getEventListener(), ControladorVisual.BarraProgreso.TOTAL, BarraProgresoEventType.INCREMENT, 1);
											
		} catch (AbortOperationException aoe) {
			establecerTexto("Abortando la reparación");
			borrarFicherosDescargados();			
		} finally {
			establecerTexto("Configurando entorno - sustituyendo patrones");
			
			log.log(Level.INFO,"Configuramos entorno sustituyendo patrones");
			ConfiguradorUtil.getInstance().configuraInstalacion(ControladorReparacion.getInstance().getPathReparacion().substring(0, destinoInstalacion.lastIndexOf(Constantes.DIRECTORIO_FUNDEWEB + File.separatorChar + versionPadre)), ControladorReparacion.getInstance().getPathReparacion(), getEventListener());
			
			resetBarraProgresoParciales();
			BarraProgresoListener.notifyBarraProgresoEvent(getEventListener(), ControladorVisual.BarraProgreso.TOTAL, BarraProgresoEventType.VIEW_MAXIMUN);			
			establecerTexto("Reparacion finalizada");
			ControladorVisual.getInstance().getCancelBtn().setText(Constantes.FINALIZAR);
		}
	}
	
	/**
	 * Borra ficheros de un modulo instalado.
	 * 
	 * @param nombreModulo
	 *            - nombre del modulo adonde borrar los ficheros.
	 */
	public void borraModuloInstalado(String nombreModulo) {
		log.info("Borrando modulo: " + nombreModulo);
		File directorio = new File(destinoInstalacion + File.separatorChar + nombreModulo);
		if (directorio.exists()) {
			FicherosUtil.borrarFicheroDirectorio(directorio, getEventListener());
		}
		BarraProgresoListener.notifyBarraProgresoEvent(getEventListener(), ControladorVisual.BarraProgreso.CERO, BarraProgresoEventType.VIEW_MAXIMUN);
	}
	
	/**
	 * Obten los ficheros necesarios para la reparacion.
	 *
	 * @param modulos - los modulos a reparar.
	 * @param actualizacion - la actualizacion.
	 * @return see {@link List} - una lista de ficheros de reparacion.
	 */
	public List<FicheroReparacion> obtenFicherosReparacion(List<String> modulos, String actualizacion) {
		return controladorFTP.obtenerFicherosReparacion(origenInstalacion, modulos, actualizacion);
				
	}

	/**
	 * Obten todas la actualizaciones necesarias para la reparacion.
	 *
	 * @return see {@link List} - la lista de actualizaciones.
	 */
	public List<String> obtenActualizacionesReparacion() {					
		List<String> recuperaciones = new ArrayList<String>();
		for (String actualizacion : controladorFTP.obtenerTodasActualizaciones(origenInstalacion)) {
			if (Integer.parseInt(actualizacion) <= Integer.parseInt(ControladorReparacion.getInstance().getVersionReparacion())) {
				recuperaciones.add(actualizacion);
			}
		}

		return recuperaciones;
	}

	/**
	 * Ejecuta las operaciones de reparacion.
	 *
	 * @param modulos - los modulos donde ejecutarlas
	 */
	public void ejecutaOperacionesReparacion(List<String> modulos) {
		File ficheroOperaciones = new File(destinoInstalacion + File.separator + Constantes.FICHERO_OPERACIONES);
		if (ficheroOperaciones.exists()){					
			ControladorOperaciones.ejecutaOperaciones(modulos, ficheroOperaciones, destinoInstalacion.substring(0, destinoInstalacion.lastIndexOf(Constantes.DIRECTORIO_FUNDEWEB)-1));
			FicherosUtil.borrarFicheroDirectorio(ficheroOperaciones);
		}
	}
	


	/**
	 * {@inheritDoc}
	 *
	 * @see org.um.atica.fundeweb.ThreadInstalador#getLogger()
	 */
	@Override
	protected Logger getLogger() {
		return log;
	}	

}
