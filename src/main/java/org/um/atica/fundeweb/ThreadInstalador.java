/*
 * Base thread for install jobs: run() starts a ThreadTips thread, calls the subclass's process(),
 * then flags the tips thread as finished. process() uses the helpers here to gather archives into
 * the shared list ficherosDescargados. Archives come either from a local folder or from an FTP
 * listing whose files are downloaded in parallel. The same list is then extracted in parallel by
 * descomprimeFicheros and deleted by borrarFicherosDescargados, so it must be filled first.
 * Download and extraction errors show a dialog, log, and throw AbortOperationException to stop the
 * job.
 */
package org.um.atica.fundeweb;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.apache.commons.net.ftp.FTPFile;
import org.um.atica.fundeweb.exceptions.AbortOperationException;
import org.um.atica.fundeweb.ftp.ControladorFTP;
import org.um.atica.fundeweb.ftp.FundeWebFTPFileFilter;
import org.um.atica.fundeweb.listener.BarraProgresoEvent;
import org.um.atica.fundeweb.listener.BarraProgresoListener;
import org.um.atica.fundeweb.threads.ThreadDescargaFichero;
import org.um.atica.fundeweb.threads.ThreadDescomprimirFichero;
import org.um.atica.fundeweb.threads.ThreadTips;
import org.um.atica.fundeweb.util.Constantes;
import org.um.atica.fundeweb.util.ControladorOperaciones;
import org.um.atica.fundeweb.util.FicherosUtil;
import org.um.atica.fundeweb.util.FileInstaladorFilter;
import org.um.atica.fundeweb.visual.comun.ControladorVisual;

public abstract class ThreadInstalador extends Thread{
	protected boolean ftp = false;
	protected String origenInstalacion;
	protected String destinoInstalacion;
	protected ControladorFTP controladorFTP;
	/**
	 * Synchronized because it is handed to every download task, and those tasks run on pool
	 * threads at the same time.
	 */
	protected List<String> ficherosDescargados = Collections.synchronizedList(new ArrayList<String>());
	
	private final BarraProgresoListener eventListener = new BarraProgresoListener();
	
	public ThreadInstalador() {
		controladorFTP = new ControladorFTP();
	}

	/**
	 * @param isFTP
	 * @param origen
	 * @param destino
	 */
	public ThreadInstalador(boolean isFTP, String origen, String destino) {
		// Runs the no-argument constructor first, so controladorFTP exists before the mode and
		// paths are set.
		this();
		this.ftp = isFTP;
		this.origenInstalacion = origen;
		this.destinoInstalacion = destino;
	}

	/**
	 * @return the eventListener
	 */
	public BarraProgresoListener getEventListener() {
		return eventListener;
	}

	/**
	 * @return the controladorFTP
	 */
	public ControladorFTP getControladorFTP() {
		return controladorFTP;
	}

	/**
	 * Descarga los ficheros de la carpeta de instalación de FundeWeb
	 */
	protected void descargaFicherosInstalacion(String archivo, String ruta) {
		// In local mode ruta is ignored and archivo is read as a directory path; in FTP mode
		// archivo is the remote location and ruta goes to each download task.
		if (ftp) {
			descargaDirectorioFtp(archivo, ruta);
		} else {
			descargaDirectorioLocal(archivo);
		}
	}

	protected void descargaDirectorioLocal(String directorio) {
		File directorioOrigen = new File(directorio);
		// A missing source, or one that is not a directory, returns silently and leaves the list
		// unchanged.
		if (!directorioOrigen.exists() || !directorioOrigen.isDirectory()) {
			return;
		}
		// Only entries accepted by FileInstaladorFilter built with "FundeWeb-" and "zip" are
		// added, as paths under the source directory.
		for (File fichero : directorioOrigen.listFiles(new FileInstaladorFilter("FundeWeb-", "zip"))) {
			ficherosDescargados.add(fichero.getPath());
		}
	}
	
	/**
	 * @param archivo
	 * @param ruta
	 */
	protected void descargaDirectorioFtp(String archivo, String ruta) {
		FTPFile[] fichero = null;
		try {
			// The listing is done in its own try, and the finally disconnects before any download
			// task is submitted.
			controladorFTP.connect(archivo);
			fichero = controladorFTP.listFiles(new FundeWebFTPFileFilter());
		} catch (Exception e) {
			JOptionPane.showMessageDialog(new JFrame(), "Error descargando ficheros", "Error", JOptionPane.ERROR_MESSAGE);
			getLogger().severe(new StringBuilder().append("Error descargando ficheros del entorno: ").append(e.getMessage()).toString());
			throw new AbortOperationException(new StringBuilder().append("Error al descargar los ficheros del entorno: ").append(e.getMessage()).toString());
		} finally {
			controladorFTP.disconnect();
		}
		try {
			// The pool is capped at Constantes.MAX_THREAD_DESCARGA threads; every listed file
			// becomes one task.
			ExecutorService executor = Executors.newFixedThreadPool(Constantes.MAX_THREAD_DESCARGA);
			List<Future<?>> descargas = new ArrayList<Future<?>>();
			for (FTPFile aFile : fichero) {
				Runnable descargaFichero = new ThreadDescargaFichero(aFile, archivo, ruta, ficherosDescargados);
				descargas.add(executor.submit(descargaFichero));
			}
			executor.shutdown();
			// shutdown() stops new submissions, and this loop then waits in two-minute slices
			// until every task has ended.
			while (!executor.awaitTermination(2, TimeUnit.MINUTES)) {
			}
			
			while (!executor.isTerminated()) {
			}
			// get() rethrows a task failure wrapped in ExecutionException, which the catch below
			// turns into AbortOperationException.
			for (Future<?> descarga : descargas) {
				descarga.get();
			}
		} catch (Exception e) {
			JOptionPane.showMessageDialog(new JFrame(), "Error descargando ficheros", "Error", JOptionPane.ERROR_MESSAGE);
			getLogger().severe(new StringBuilder().append("Error descargando ficheros del entorno: ").append(e.getMessage()).toString());
			throw new AbortOperationException(new StringBuilder().append("Error al descargar los ficheros del entorno: ").append(e.getMessage()).toString());
		}
	}

	protected void descomprimeFicheros(int threads) {
		try {
			ExecutorService executor = Executors.newFixedThreadPool(threads);
			List<Future<?>> descompresiones = new ArrayList<Future<?>>();
			for (String rutaFichero : ficherosDescargados) {
								
				// Each archive is extracted into its own parent folder, trailing separator kept:
				// "C:\a\FundeWeb-x.zip" becomes "C:\a\". A path with no separator gives an empty
				// string.
				String rutaDescomprimir = rutaFichero.substring(0, rutaFichero.lastIndexOf(File.separatorChar) + 1);
	
				Runnable descomprimeFichero = new ThreadDescomprimirFichero(rutaFichero, rutaDescomprimir);
				descompresiones.add(executor.submit(descomprimeFichero));
			}
			executor.shutdown();
			while (!executor.awaitTermination(2, TimeUnit.MINUTES)) {
			}
			
			while (!executor.isTerminated()) {
			}
			for (Future<?> descompresion : descompresiones) {
				descompresion.get();
			}
		} catch (Exception e) {
			JOptionPane.showMessageDialog(new JFrame(), "Error descargando ficheros", "Error", JOptionPane.ERROR_MESSAGE);
			getLogger().severe(new StringBuilder().append("Error descargando ficheros del entorno: ").append(e.getMessage()).toString());
			throw new AbortOperationException(new StringBuilder().append("Error al descargar los ficheros del entorno: ").append(e.getMessage()).toString());
		}
	}

	/**
	 * The count is the number of subdirectories of versionAInstalar plus the number of entries
	 * under each of its files. For example, 2 subdirectories and 2 files with 3 entries each give
	 * 2 + 6 = 8. On IOException the count reached so far is returned.
	 */
	protected int calculaTamanioInicial(String versionAInstalar) {		
		int directorios = 0;
		try {
			controladorFTP.connect();
			FTPFile[] subFiles = controladorFTP.listDirectories(versionAInstalar);
			directorios = subFiles.length;
			FTPFile[] files = controladorFTP.listFiles(versionAInstalar);
			for (FTPFile version : files) {		
				directorios += controladorFTP.listFiles(new StringBuilder().append(versionAInstalar).append("/").append(version.getName()).toString()).length;
			}
			return directorios;
		} catch (IOException e) {
			getLogger().log(Level.SEVERE, "Error en la conexión al FTP");
		} finally {
			controladorFTP.disconnect();
		}
		return directorios;
	}

	/**
	 * Synchronized on this thread object, so two callers cannot interleave the label update and
	 * the detail-panel line.
	 */
	protected synchronized void establecerTexto(String text) {
		ControladorVisual.getInstance().addTextoLblProgressBarTotal(text);
		ControladorVisual.getInstance().addTextoPanelDetalle(new StringBuilder().append(text).append("\n").toString());
	}

	protected void borrarFicherosDescargados() {
		for (String ficheroDescargado : ficherosDescargados) {
			FicherosUtil.borrarFicheroDirectorio(ficheroDescargado);
		}
	}

	protected void configurandoFicheroVersion(String directorio, String version) {
		FileWriter versionProperties = null;
		try {
			// The file sits directly inside directorio. FileWriter replaces whatever the file held
			// before.
			File ficheroVersion = new File(new StringBuilder().append(directorio).append(File.separatorChar).append(Constantes.FICHERO_VERSION).toString());
			versionProperties = new FileWriter(ficheroVersion);
			versionProperties.write(version);
		} catch (IOException e) {
			e.printStackTrace();
			getLogger().warning(new StringBuilder().append("Error estableciendo el fichero de version. ").append(e.getMessage()).toString());
			JOptionPane.showMessageDialog(new JFrame(), "Error estableciendo el fichero de version",
					"Error", JOptionPane.ERROR_MESSAGE);
		} finally {
			// The close runs even when the write failed; an error while closing is ignored.
			try {
				if (versionProperties != null) {
					versionProperties.close();
				}
			} catch (IOException e) {

			}
		}
	}

	protected void configurandoFicheroVersion(String version) {
		this.configurandoFicheroVersion(destinoInstalacion, version);
	}
	
	protected void ejecutarOperaciones() {
		// The operations file is read from destinoInstalacion. The base passed on cuts
		// destinoInstalacion just before the last occurrence of Constantes.DIRECTORIO_FUNDEWEB,
		// dropping the separator: "C:\x\FundeWeb" gives "C:\x". destinoInstalacion must therefore
		// contain that name. The file is deleted afterwards whether or not it existed.
		File operaciones = new File(new StringBuilder().append(destinoInstalacion).append(File.separator).append(Constantes.FICHERO_OPERACIONES).toString());
		if (operaciones.exists()) {
			ControladorOperaciones.ejecutaOperaciones(operaciones, destinoInstalacion.substring(0, 
					destinoInstalacion.lastIndexOf(Constantes.DIRECTORIO_FUNDEWEB) - 1));
		}
		FicherosUtil.borrarFicheroDirectorio(operaciones);
	}

	protected void resetBarraProgresoParciales() {
		// Resets the three partial bars CERO, UNO and DOS through the same listener that run-time
		// progress events use.
		BarraProgresoListener.notifyBarraProgresoEvent(eventListener, ControladorVisual.BarraProgreso.CERO,
				BarraProgresoEvent.BarraProgresoEventType.RESET);
		BarraProgresoListener.notifyBarraProgresoEvent(eventListener, ControladorVisual.BarraProgreso.UNO,
				BarraProgresoEvent.BarraProgresoEventType.RESET);
		BarraProgresoListener.notifyBarraProgresoEvent(eventListener, ControladorVisual.BarraProgreso.DOS,
				BarraProgresoEvent.BarraProgresoEventType.RESET);
	}

	@Override
	public void run() {
		// The tips thread runs while process() works. It is flagged as finished only if process()
		// returns without throwing.
		ThreadTips hiloTips = new ThreadTips();
		hiloTips.start();
		this.process();
		hiloTips.setInstalacionFinalizada(true);
	}

	/**
	 * Subclasses define the actual sequence of download, extract, version and operations steps.
	 */
	protected abstract void process();

	protected abstract Logger getLogger();

}
