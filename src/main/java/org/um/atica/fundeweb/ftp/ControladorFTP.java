/*
 * Wraps an Apache Commons Net FTPClient to log in to an update server, move under a fixed root
 * folder, list and stream files, and find which installations, updates and repair files exist
 * there. Each obtener query opens its own session with connect and closes it with disconnect in a
 * finally block. connect logs in with retries, sets binary passive transfers and changes into the
 * root or a subfolder below it. The single client field holds the session, so the list and stream
 * methods need a prior connect. Failures are logged, sometimes shown in a Swing dialog, and then
 * either swallowed into partial results or rethrown as AbortOperationException.
 */
package org.um.atica.fundeweb.ftp;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPFileFilter;
import org.apache.commons.net.ftp.FTPReply;
import org.apache.commons.net.io.CopyStreamListener;
import org.apache.commons.net.io.Util;
import org.um.atica.fundeweb.exceptions.AbortOperationException;
import org.um.atica.fundeweb.util.Constantes;
import org.um.atica.fundeweb.visual.reparacion.FicheroReparacion;

/**
 * Holds one FTP session at a time and reuses it while it stays connected.
 */
public class ControladorFTP {

	/**
	 * Null until the first connect; after disconnect it keeps the closed client, which connect
	 * replaces on the next call.
	 */
	private FTPClient client;
	private Logger log = Logger.getLogger(ControladorFTP.class.getName());

	public void connect() {
		// A null path leaves the working directory at the root folder itself.
		this.connect(null);
	}

	/**
	 * Método que se conecta al FTP
	 */
	public void connect(String path) {
		try {
			// An open session is reused, so only the transfer settings and the directory change
			// below are applied again.
			if (this.isConnected() == false) {
				client = new FTPClient();
				// Host and port can be overridden with the fundeweb.ftp and fundeweb.ftp.puerto
				// system properties; otherwise the constant host and the standard FTP port are
				// used.
				client.connect(System.getProperty("fundeweb.ftp", Constantes.FTP),
						Integer.getInteger("fundeweb.ftp.puerto", FTP.DEFAULT_PORT));

				boolean reintento = true;
				byte indiceReintentos = 0;
				do {
					try {
						// A rejected login throws AbortOperationException, which is not an
						// IOException, so it leaves the retry loop and the outer catch at once
						// without retrying.
						if (!client.login(Constantes.USUARIO, Constantes.PASSWORD)) {
							log.severe("No se ha podido loggear en el FTP: "
									+ client.getReplyCode() + " - "
									+ client.getReplyString());
							throw new AbortOperationException(
									"No se ha podido hacer login con el FTP: "
											+ client.getReplyCode() + " - "
											+ client.getReplyString());

						}

						reintento = false;
						log.log(Level.INFO, "Usuario logueado");
					} catch (IOException e) {
						reintento = true;
						// The counter is checked before it is incremented, so the loop allows
						// MAX_REINTENTOS + 2 attempts; with a limit of 3, failures at counts 0 to
						// 3 retry and the fifth failure, at count 4, aborts.
						if (indiceReintentos > Constantes.MAX_REINTENTOS) {
							log.severe("No se ha podido hacer login con el FTP despues de "
									+ Constantes.MAX_REINTENTOS
									+ " reintentos. Se abortan las operaciones.");
							throw new AbortOperationException(
									"Abortamos. No se ha podido hacer login con el FTP despues de "
											+ Constantes.MAX_REINTENTOS
											+ " reintentos.");

						}

						indiceReintentos++;

					}

				} while (reintento);

			}

			// Binary mode keeps zip files byte-exact, and passive mode has the client open the
			// data connections.
			client.setFileType(FTP.BINARY_FILE_TYPE);
			client.enterLocalPassiveMode();

		} catch (IOException e) {
			JOptionPane.showMessageDialog(new JFrame(),
					"Problemas de conexion con el FTP: " + e.getMessage(),
					"Error", JOptionPane.ERROR_MESSAGE);
			log.severe("Problemas de conexion con el FTP: " + e.getMessage());

			throw new AbortOperationException(
					"Abortamos. Problemas de conexion con el FTP: "
							+ e.getMessage());

		}

		// Runs outside the try, so it applies both to new and reused sessions; its own failures
		// are handled inside changeWorkingDirectory.
		changeWorkingDirectory(path);

	}

	/**
	 * Metodo que se desconecta del FTP
	 */
	public void disconnect() {
		try {

			if (this.isConnected()) {
				client.logout();
				client.disconnect();

			}

		} catch (IOException e) {
			log.warning("No se ha podido desconectar del FTP: "
					+ e.getMessage());
		}

	}

	public void changeWorkingDirectory(String path) {
		try {
			// The path is always resolved from the server root, e.g. path "1.0/linux" gives "/" +
			// RAIZ_FTP + "/1.0/linux", never relative to the current directory.
			if (!client.changeWorkingDirectory("/"
					+ Constantes.RAIZ_FTP
					+ (path == null ? "" : ("/" + path)))) {
				// A false result with a positive reply code is let through, so only a negative
				// reply aborts.
				if (!FTPReply.isPositiveCompletion(client.getReplyCode())) {
					log.severe("No se ha podido cambiar el directorio de trabajo: "
							+ client.getReplyCode()
							+ " - "
							+ client.getReplyString());
					throw new AbortOperationException(
							"No se ha podido cambiar el directorio de trabajo: "
									+ client.getReplyCode() + " - "
									+ client.getReplyString());

				}

			}

			log.log(Level.INFO,
					"Cambio directorio de trabajo del FTP: "
							+ client.printWorkingDirectory());

		} catch (IOException e) {
			JOptionPane.showMessageDialog(
					new JFrame(),
					"No se ha podido cambier el directorio de trabajo del FTP: "
							+ e.getMessage(), "Error",
					JOptionPane.ERROR_MESSAGE);
			log.severe("Problemas de conexion con el FTP: " + e.getMessage());

			throw new AbortOperationException(
					"Abortamos. No se ha podido cambier el directorio de trabajo del : "
							+ e.getMessage());

		}
	}

	public FTPFile[] listFiles() throws IOException {
		return client.listFiles();
	}

	public FTPFile[] listFiles(String path) throws IOException {
		return client.listFiles(path);
	}

	public FTPFile[] listFiles(FTPFileFilter filtro) throws IOException {
		// Lists the current working directory, so the result depends on the last directory change.
		String path = client.printWorkingDirectory();
		return this.listFiles(path, filtro);
	}

	private FTPFile[] listFiles(String path, FTPFileFilter filtro)
			throws IOException {
		return client.listFiles(path, filtro);
	}

	public FTPFile[] listDirectories() throws IOException {
		return client.listDirectories();
	}

	public FTPFile[] listDirectories(String path) throws IOException {
		return client.listDirectories(path);
	}

	/**
	 * Delegates to Util.copyStream, which returns the number of bytes copied and reports progress
	 * to the listener; it does not use the FTP session.
	 */
	public long copyStream(InputStream fuente, OutputStream destino,
			int tamañoBuffer, long tamañoStream, CopyStreamListener listener)
			throws IOException {
		return Util.copyStream(fuente, destino, tamañoBuffer, tamañoStream,
				listener);
	}

	public long copyStream(InputStream fuente, OutputStream destino,
			int tamañoBuffer, long tamañoStream, CopyStreamListener listener,
			boolean flush) throws IOException {
		return Util.copyStream(fuente, destino, tamañoBuffer, tamañoStream,
				listener, flush);
	}

	/**
	 * Commons Net requires the returned stream to be closed and completePendingCommand to be
	 * called before the next command on this session.
	 */
	public InputStream retrieveFileStream(String ftpFilePath) throws IOException {
		return client.retrieveFileStream(ftpFilePath);
	}

	public void completePendingCommand() throws IOException {
		client.completePendingCommand();
	}

	/**
	 * Método que indica si el cliente FTP esta conectado
	 */
	private boolean isConnected() {
		// A client counts as connected only when it exists and both checks on its control
		// connection pass.
		if (this.client != null && this.client.isAvailable()
				&& this.client.isConnected()) {
			return true;

		}

		return false;

	}

	private List<FTPFile> obtenerActualizacionesAInstalar(String versionPadre,
			String arquitectura, String SO, String versionActual) {
		List<FTPFile> actualizaciones = new ArrayList<FTPFile>();
		// Parsed before the try, so a non-numeric current version throws NumberFormatException to
		// the caller instead of being shown in the dialog.
		int version = Integer.parseInt(versionActual);
		try {
			this.connect(versionPadre + "/" + SO + "/" + arquitectura);
			for (FTPFile dir : this.listDirectories()) {
				// Keeps only update folders newer than the current one, e.g. current "3" with
				// folders 2, 4 and 5 yields 4 and 5; a non-numeric folder name ends the loop via
				// the catch, returning what was collected so far.
				if (Integer.parseInt(dir.getName()) > version) {
					actualizaciones.add(dir);

				}

			}

		} catch (Exception e) {
			JOptionPane
					.showMessageDialog(new JFrame(),
							"No se pudo conectar con el servidor", "Error",
							JOptionPane.ERROR_MESSAGE);
			log.severe("Error conectando al FTP: " + e.getMessage());

		} finally {
			this.disconnect();

		}

		return actualizaciones;
	}

	public List<String> obtenerInstalacionesPadre(String arquitectura, String SO) {
		List<String> instalacionesPadre = new ArrayList<String>();
		try {
			this.connect();
			for (FTPFile directorio : this.listDirectories()) {
				// Accepts names of exactly three characters with a dot and numbers on both sides,
				// such as "1.0"; "12." fails the second parse and is skipped silently.
				if ((directorio.getName().contains("."))
						&& directorio.getName().length() == 3) {
					try {
						Integer.parseInt(directorio.getName().substring(0,
								directorio.getName().indexOf('.')));
						Integer.parseInt(directorio.getName().substring(
								directorio.getName().indexOf('.') + 1));
						// Works as an existence check: the installation is added only if the
						// folder for this system and architecture can be entered, since a failure
						// throws and is swallowed below.
						this.changeWorkingDirectory(directorio.getName() + "/"
								+ SO + "/" + arquitectura + "/");
						instalacionesPadre.add(directorio.getName());

					} catch (Exception e) {
					}

				}

			}

		} catch (Exception e) {
			log.severe("Error conectando al FTP: " + e.getMessage());

		} finally {
			this.disconnect();

		}

		return instalacionesPadre;
	}

	public List<String> obtenerVersionesAInstalar(String versionPadre,
			String arquitectura, String SO, String versionActual) {
		List<String> actualizaciones = new ArrayList<String>();
		for (FTPFile dir : this.obtenerActualizacionesAInstalar(versionPadre,
				arquitectura, SO, versionActual)) {
			actualizaciones.add(dir.getName());

		}

		return actualizaciones;
	}

	public FTPFile obtenerInstalacion() {
		FTPFile ficheroInstalacion = null;
		try {
			this.connect();
			int instalacionMax = 0;
			for (FTPFile instalacion : this.listDirectories()) {
				// Compares by digits with the dots removed, e.g. "1.2" gives 12 and "2.0" gives
				// 20, so "2.0" wins; names that yield 0 or less are never chosen, and ties keep
				// the first folder.
				int tmp = Integer.parseInt(instalacion.getName().replace(".",
						""));
				if (tmp > instalacionMax) {
					instalacionMax = tmp;
					ficheroInstalacion = instalacion;
				}
			}

		} catch (Exception e) {
			log.severe("Error conectando al FTP: " + e.getMessage());

		} finally {
			this.disconnect();

		}

		// Null when no folder qualifies or the listing fails before any match.
		return ficheroInstalacion;
	}

	public List<String> obtenerTodasActualizaciones(String origenInstalacion) {
		List<String> actualizaciones = new ArrayList<String>();
		try {
			this.connect();
			// Lists relative to the root folder that connect() just entered.
			for (FTPFile directorio : this.listDirectories(origenInstalacion)) {
				actualizaciones.add(directorio.getName());
			}

		} catch (Exception e) {
			log.severe("Error conectando al FTP: " + e.getMessage());
			// Any failure, including an AbortOperationException from connect, is rethrown so
			// callers never get a partial list.
			throw new AbortOperationException("Error conectando al FTP: " + e.getMessage());

		} finally {
			this.disconnect();

		}

		return actualizaciones;
	}

	public List<FicheroReparacion> obtenerFicherosReparacion(String origen,
			List<String> modulos, String actualizacion) {
		List<FicheroReparacion> ficherosRecuperacion = new ArrayList<FicheroReparacion>();
		boolean ficheroOperaciones = false;
		// Each module opens and closes its own FTP session through obtenerFicheroReparacion.
		for (String modulo : modulos) {
			List<FicheroReparacion> ficherosModulo = this
					.obtenerFicheroReparacion(origen, modulo, actualizacion);
			for (FicheroReparacion fichero : ficherosModulo) {
				// Every module may list the operations file, but only its first occurrence is
				// kept; a name that matches FICHERO_OPERACIONES only when ignoring case counts as
				// an ordinary file here.
				if (!Constantes.FICHERO_OPERACIONES.equals(fichero.getFichero().getName())) {
					ficherosRecuperacion.add(fichero);
				} else if (!ficheroOperaciones
						&& Constantes.FICHERO_OPERACIONES.equals(fichero.getFichero()
								.getName())) {
					ficherosRecuperacion.add(fichero);
					ficheroOperaciones = true;
				}
			}
		}

		return ficherosRecuperacion;
	}

	private List<FicheroReparacion> obtenerFicheroReparacion(String origen,
			final String modulo, String actualizacion) {
		List<FicheroReparacion> ficherosRecuperacion = new ArrayList<FicheroReparacion>();
		try {
			this.connect();

			FTPFileFilter filtro = new FTPFileFilter() {
				@Override
				public boolean accept(FTPFile ftpFile) {
					if (ftpFile.isFile()) {
						// For module "core" this accepts a regular file such as
						// "FundeWeb-1.2-core.zip", plus the operations file in any letter case.
						if ((ftpFile.getName().startsWith("FundeWeb-") && ftpFile
								.getName().endsWith("-" + modulo + ".zip"))
								|| ftpFile.getName().equalsIgnoreCase(
										Constantes.FICHERO_OPERACIONES)) {
							return true;
						}
					}
					return false;
				}
			};

			String ruta = origen + "/" + actualizacion;
			for (FTPFile fichero : this.listFiles(ruta, filtro)) {
				// Keeps the folder path next to each file so callers know where to download it
				// from.
				ficherosRecuperacion.add(new FicheroReparacion(ruta, fichero));
			}

		} catch (Exception e) {
			log.severe("Error conectando al FTP: " + e.getMessage());
			throw new AbortOperationException("Error conectando al FTP: " + e.getMessage());

		} finally {
			this.disconnect();

		}

		return ficherosRecuperacion;
	}

	public List<FTPFile> obtenerFicherosActualizacion(String origen,
			List<String> actualizaciones) {
		List<FTPFile> ficherosActualizacion = new ArrayList<FTPFile>();
		// Results are concatenated in the order of the given updates, with one FTP session per
		// update.
		for (String actualizacion : actualizaciones) {
			ficherosActualizacion.addAll(this.obtenerFicherosActualizacion(
					origen, actualizacion));
		}

		return ficherosActualizacion;
	}

	private List<FTPFile> obtenerFicherosActualizacion(String origen,
			String actualizacion) {
		List<FTPFile> ficherosActualizacion = new ArrayList<FTPFile>();
		try {
			this.connect();
			String ruta = origen + "/" + actualizacion;
			for (FTPFile fichero : this.listFiles(ruta,
					new FundeWebFTPFileFilter())) {
				ficherosActualizacion.add(fichero);
			}

		} catch (Exception e) {
			// Errors are only logged, so a failing update contributes an empty or partial list
			// instead of stopping the others.
			log.severe("Error conectando al FTP: " + e.getMessage());

		} finally {
			this.disconnect();

		}

		return ficherosActualizacion;
	}

	public static ControladorFTP instance() {
		// Returns a new controller with its own session each call; no instance is shared.
		return new ControladorFTP();
	}

}
