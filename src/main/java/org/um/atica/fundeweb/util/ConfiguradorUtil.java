/*
 * Configures an installation by rewriting files it has just laid down. It reads a classpath
 * resource that lists file paths relative to the installation directory, one per line. For each
 * listed file it fills in every SustitucionesEnum token with a form of the parent path, then every
 * ReemplazosEnum token with a value from ReemplazosManager. Progress goes to bar CERO through the
 * supplied listener, and detail messages go to the shared ControladorVisual panel. Errors are
 * logged and shown in that panel instead of being thrown.
 */
package org.um.atica.fundeweb.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.um.atica.fundeweb.listener.BarraProgresoEvent;
import org.um.atica.fundeweb.listener.BarraProgresoListener;
import org.um.atica.fundeweb.listener.EventListener;
import org.um.atica.fundeweb.visual.comun.ControladorVisual;

public class ConfiguradorUtil {
	
	/**
	 * Shared instance, created lazily by getInstance on its first call and reused on every later
	 * call.
	 */
	private static ConfiguradorUtil configurador;
	
	private Logger log = Logger.getLogger(ConfiguradorUtil.class.getName());
	
	private ConfiguradorUtil() {
	}

	public static ConfiguradorUtil getInstance() {
		if (configurador == null) {
			configurador = new ConfiguradorUtil();
		}
		return configurador;
	}

	public void configuraInstalacion(String rutaPadre, String directorioInstalacion, EventListener eventListener) {
		configuraFicheros(Constantes.FICHEROS_CONFIGURABLES, rutaPadre, directorioInstalacion, eventListener);
	}

	/**
	 * Reads the whole list before touching any file, so the INIT event can announce the exact line
	 * count as the bar maximum.
	 */
	private void configuraFicheros(String fileName, String rutaPadre, String directorioInstalacion, EventListener eventListener) {
		
		ControladorVisual.getInstance().addTextoPanelDetalle("Configurando ficheros de ["+fileName+"]\n");
		
		try {
			InputStream is = this.getClass().getClassLoader().getResourceAsStream(fileName);

			// If the resource is missing, nothing is configured, but the bar is still sent to its
			// maximum below.
			if (is != null) {
				BufferedReader br = new BufferedReader(new InputStreamReader(is));
				List<String> lineas = new ArrayList<String>();
				String leido;
				while ((leido = br.readLine()) != null) {
					lineas.add(leido);
				}
				br.close();

				log.info("Numero total de lineas: " + lineas.size());

				BarraProgresoListener.notifyBarraProgresoEvent(eventListener, ControladorVisual.BarraProgreso.CERO, BarraProgresoEvent.BarraProgresoEventType.INIT, 0,
						"Sustituyendo patrones: "+fileName, 0, lineas.size());

				for (String linea : lineas) {
					// Lines starting with "#" and empty lines are skipped. They still get the
					// INCREMENT event below, so the bar advances once per line read and ends at
					// lineas.size().
					if (!linea.startsWith("#") && !linea.isEmpty()) {

						BarraProgresoListener.notifyBarraProgresoEvent(eventListener, ControladorVisual.BarraProgreso.CERO, BarraProgresoEvent.BarraProgresoEventType.SET_LABEL,
								"Configurando: "+fileName);

						String rutaFichero = directorioInstalacion + File.separatorChar + linea;

						// Each sustituyePatron and realizaReemplazo call reads and rewrites the
						// whole file. A file is therefore rewritten once per enum constant, with
						// all path substitutions done before the fixed replacements.
						for (SustitucionesEnum patron : SustitucionesEnum.values()) {
							sustituyePatron(patron, rutaFichero, rutaPadre);
						}

						for (ReemplazosEnum reemplazo : ReemplazosEnum.values()) {
							realizaReemplazo(reemplazo, rutaFichero);
						}
					}

					BarraProgresoListener.notifyBarraProgresoEvent(eventListener, ControladorVisual.BarraProgreso.CERO, BarraProgresoEvent.BarraProgresoEventType.INCREMENT, 1);
				}
			}

			BarraProgresoListener.notifyBarraProgresoEvent(eventListener, ControladorVisual.BarraProgreso.CERO, BarraProgresoEvent.BarraProgresoEventType.VIEW_MAXIMUN);

		} catch (Exception e) {
			log.log(Level.SEVERE, "Error al configurar ficheros", e);
			ControladorVisual.getInstance().addTextoPanelDetalle("Error al configurar los ficheros de ["+fileName+"]: "+e.getMessage()+"\n");
		}
	}

	/**
	 * Efectúa el reemplazo en el fichero correspondiente
	 * 
	 * @param patron
	 * @param fichero
	 */
	private void realizaReemplazo(ReemplazosEnum patron, String fichero) {
		// Replaces each "@NAME@" token, where NAME is the enum constant's name, and leaves every
		// other line as it was.
		String cadenaSustitucion = ReemplazosManager.getReemplazo(patron);

		List<String> lines = new ArrayList<String>();
		String line = null;
		try {
			BufferedReader in = new BufferedReader(new FileReader(fichero));
			line = in.readLine();
			while (line != null) {
				if (line.contains("@" + patron.name() + "@")) {
					line = line.replace("@" + patron.name() + "@", cadenaSustitucion);
				}
				lines.add(line);
				line = in.readLine();
			}
			in.close();

			// Opening a PrintWriter on the File truncates it; println then writes each line with
			// the platform line separator, including after the last line.
			PrintWriter out = new PrintWriter(new File(fichero));
			for (String l : lines) {
				out.println(l);
			}

			out.close();
		} catch (Exception e) {
			log.severe("Error configurando aplicacion: " + e.getMessage());
			ControladorVisual.getInstance().addTextoPanelDetalle("Error configurando ["+fichero+"]: "+e.getMessage()+"\n");
		}
	}

	/**
	 * Efectúa la sustitución en el fichero correspondiente
	 * 
	 * @param patron
	 * @param fichero
	 * @param path
	 */
	private void sustituyePatron(SustitucionesEnum patron, String fichero, String path) {
		// Builds the replacement from path, with U as getSustitucionUnidad() and B as
		// getFormatoBarra(). For "C:\dir\sub" the result is "C"+U+"dir\sub". Since that is longer
		// than 3 characters, the first U.length()+1 characters are kept and the remaining
		// backslashes become B, giving "C"+U+"dir"+B+"sub".
		String cadenaSustitucion = path.replace(":\\", patron.getSustitucionUnidad());

		if (cadenaSustitucion.length() > 3) {
			cadenaSustitucion = cadenaSustitucion.substring(0, patron.getSustitucionUnidad().length() + 1)
							+ cadenaSustitucion.substring(patron.getSustitucionUnidad().length() + 1, cadenaSustitucion.length()).replace("\\",
											patron.getFormatoBarra());
		}

		List<String> lines = new ArrayList<String>();
		String line = null;

		// The test is against File.separator, while the character appended is the pattern's own B.
		if (!cadenaSustitucion.endsWith(File.separator)) {
			cadenaSustitucion += patron.getFormatoBarra();
		}

		try {
			BufferedReader in = new BufferedReader(new FileReader(fichero));
			line = in.readLine();
			while (line != null) {
				if (line.contains("@" + patron.name() + "@")) {
					line = line.replace("@" + patron.name() + "@", cadenaSustitucion);
				}
				lines.add(line);
				line = in.readLine();
			}
			in.close();

			PrintWriter out = new PrintWriter(new File(fichero));
			for (String l : lines) {
				out.println(l);
			}

			out.close();

		} catch (Exception e) {
			log.severe("Error configurando aplicacion: " + e.getMessage());
			ControladorVisual.getInstance().addTextoPanelDetalle("Error configurando ["+fichero+"]: "+e.getMessage()+"\n");
		}
	}

}
