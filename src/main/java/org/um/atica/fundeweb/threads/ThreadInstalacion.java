/*
 * Runs a fresh install on a worker thread. process() asks the FTP controller for the newest
 * version folder, downloads the install files into the destination and unpacks them with a fixed
 * number of threads. It then writes the version file, creates a desktop shortcut if the install
 * controller asks for one, and hands off to the update controller. The shortcut is made by writing
 * a VBScript to the working directory and running it through cmd. On abort, the downloaded files
 * are removed and updates are skipped; the finally block always resets the partial bars and shows
 * the closing text.
 */
package org.um.atica.fundeweb.threads;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.apache.commons.net.ftp.FTPFile;
import org.um.atica.fundeweb.ControladorActualizacion;
import org.um.atica.fundeweb.ControladorInstalacion;
import org.um.atica.fundeweb.ThreadInstalador;
import org.um.atica.fundeweb.exceptions.AbortOperationException;
import org.um.atica.fundeweb.listener.BarraProgresoEvent.BarraProgresoEventType;
import org.um.atica.fundeweb.listener.BarraProgresoListener;
import org.um.atica.fundeweb.util.Constantes;
import org.um.atica.fundeweb.util.EntornoUtil;
import org.um.atica.fundeweb.visual.comun.ControladorVisual;

/**
 * Thread para iniciar el procedimiento de instalacion.
 */
public class ThreadInstalacion extends ThreadInstalador {	
	
	/** Logger. */
	private Logger log = Logger.getLogger(ThreadInstalacion.class.getName());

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
	public ThreadInstalacion(boolean ftp, String origenInstalacion,
			String destinoInstalacion) {
		super(ftp, origenInstalacion, destinoInstalacion);
		// This runs on the thread that builds the object, before the worker starts.
		ControladorVisual.getInstance().addTextoPanelDetalle("Iniciamos la Instalacion\n");
	}

	/**
	 * Crea un acceso directo en el escritorio.
	 */
	private void creaAccesoDirecto() {
		log.log(Level.INFO, "Creando el acceso directo.");

		String comando = contruyeScriptVB();
		File plantilla = new File("creaAD.vbs");
		byte[] leido = new byte[500];
		try {
			FileOutputStream fos = new FileOutputStream(plantilla);
			fos.write(comando.getBytes());
			fos.close();
			// cmd /c starts the .vbs through its Windows file association, so no script host is
			// named here.
			String[] command = { "cmd", "/c", plantilla.getAbsolutePath() };
			Process proc = Runtime.getRuntime().exec(command);
			InputStream inputstream = proc.getInputStream();
			// Reads one chunk of up to 500 bytes of the script's output, blocking until the script
			// writes something or closes its output.
			inputstream.read(leido);
		} catch (IOException e) {
			// A failure here only shows a dialog and logs it; process() carries on and still
			// advances the total bar.
			JOptionPane.showMessageDialog(new JFrame(),
					"Error creando acceso directo", "Error",
					JOptionPane.ERROR_MESSAGE);
			log.severe("Error creando acceso directo: " + e.getMessage());
			ControladorVisual.getInstance().addTextoPanelDetalle("Error al crear el acceso directo: " + e.getMessage() + "\n");
		}
		// Deletion waits for JVM exit because exec returns at once, and the launched script may
		// still be reading the file.
		plantilla.deleteOnExit();
	}

	/**
	 * Contruye el script de Visual Basic necesario para crear el acceso directo a fundeweb en el escritorio.
	 *
	 * @return El string formado
	 */
	private String contruyeScriptVB() {
		
		// Each target, icon and working-directory path starts from getPathFundeWeb() plus the
		// fixed FundeWeb\2.0\eclipse folder, and the link is saved as FundeWeb.lnk in the Desktop
		// special folder.
		return "set WshShell = WScript.CreateObject(\"WScript.Shell\") \n" + 
				"strDesktop = WshShell.SpecialFolders(\"Desktop\") \n" + 
				"set oShellLink = WshShell.CreateShortcut(strDesktop & \"\\FundeWeb.lnk\")  \n" + 
				"oShellLink.TargetPath =\""  + ControladorInstalacion.getInstance().getPathFundeWeb() + "\\FundeWeb\\2.0\\eclipse\\eclipse.exe" + "\"   \n" + 
				"oShellLink.WindowStyle = 1       \n" + 
				"oShellLink.IconLocation = \"" + ControladorInstalacion.getInstance().getPathFundeWeb() + "\\FundeWeb\\2.0\\eclipse\\eclipse.exe, 0\"        \n" + 
				"oShellLink.Description = \"FundeWeb 2.0\"        \n" + 
				"oShellLink.WorkingDirectory =\"" + ControladorInstalacion.getInstance().getPathFundeWeb() + "\\FundeWeb\\2.0\\eclipse\"   \n" + 
				" oShellLink.Save";
	}
	
	/**
	 * {@inheritDoc}
	 * 
	 * @see org.um.atica.fundeweb.ThreadInstalador#process()
	 */
	@Override
	protected void process() {
		// These defaults remain in use when the FTP controller returns no version folder.
		String versionPadre = "2.0";
		String origen = origenInstalacion;
		String version = versionPadre + ".0";
		String versionMini = EntornoUtil.getArquitectura() + "-" + EntornoUtil.getSO() + "-" + version;
		try {			
			establecerTexto("Obteniendo la ultima versión disponible");
			FTPFile versionInstalacion = getControladorFTP().obtenerInstalacion();

			if (versionInstalacion != null) {
				// For example, a folder named 2.1 gives version 2.1.0 and versionMini
				// architecture-SO-2.1.0.
				versionPadre = versionInstalacion.getName();
				String versionAInstalar = versionPadre + "/" + EntornoUtil.getSO() + "/" + EntornoUtil.getArquitectura();
				// The maximum is the initial size times two plus three, so a size of 10 gives 23.
				ControladorVisual.getInstance().getBarraInstalacionTotal().setMaximum(calculaTamanioInicial(versionAInstalar) * 2 + 3);
				// Files are fetched from the 0 subfolder of version/SO/architecture, for example
				// 2.1/SO/arch/0.
				origen = versionAInstalar  + "/0";
				version = versionPadre + ".0";
				versionMini = EntornoUtil.getArquitectura() + "-" + EntornoUtil.getSO() + "-" + version;
				establecerTexto("Descargando versión: " + version);							
			}
			
			descargaFicherosInstalacion(origen, destinoInstalacion + File.separatorChar);
			
			// Partial bars are reset between phases so each phase starts its own count.
			resetBarraProgresoParciales();
			
			establecerTexto("Desempaquetando versión: " + version);
			descomprimeFicheros(Constantes.MAX_THREAD_DESCOMPRESION);

			resetBarraProgresoParciales();
					
			log.log(Level.INFO,"Descarga y descompresión finalizadas, configurando entorno");		
			
			establecerTexto("Configurando el fichero de versión: " + versionMini);
			// The version file goes under destination/DIRECTORIO_FUNDEWEB/versionPadre; installing
			// updates uses that same directory.
			configurandoFicheroVersion(destinoInstalacion + File.separatorChar + Constantes.DIRECTORIO_FUNDEWEB + File.separatorChar + versionPadre, versionMini);
			
			BarraProgresoListener.notifyBarraProgresoEvent(getEventListener(), ControladorVisual.BarraProgreso.TOTAL, BarraProgresoEventType.INCREMENT, 1);

			if (ControladorInstalacion.getInstance().isCreaAD()){
				establecerTexto("Creando acceso directo en el escritorio");
				creaAccesoDirecto();							
			}
			
			BarraProgresoListener.notifyBarraProgresoEvent(getEventListener(), ControladorVisual.BarraProgreso.TOTAL, BarraProgresoEventType.INCREMENT, 1);
						
		} catch (AbortOperationException aoe) {
			establecerTexto("Abortando la actualización");
			borrarFicherosDescargados();
			// Sin instalación completa no se instalan las actualizaciones.
			ControladorVisual.getInstance().getCancelBtn().setText(Constantes.FINALIZAR);
			// The finally block still runs, but this return skips installing updates.
			return;
		} finally {
			resetBarraProgresoParciales();
			establecerTexto("Instalación finalizada");
		}
		
		// Reached only when no AbortOperationException was thrown, and it uses the same
		// versionMini that was written to the version file.
		ControladorActualizacion.getInstance().instalaActualizaciones(versionMini, destinoInstalacion + File.separatorChar + Constantes.DIRECTORIO_FUNDEWEB + File.separatorChar + versionPadre, true); 		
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
