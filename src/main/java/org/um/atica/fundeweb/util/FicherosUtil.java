package org.um.atica.fundeweb.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.um.atica.fundeweb.exceptions.AbortOperationException;
import org.um.atica.fundeweb.listener.BarraProgresoEvent.BarraProgresoEventType;
import org.um.atica.fundeweb.listener.BarraProgresoListener;
import org.um.atica.fundeweb.listener.EventListener;
import org.um.atica.fundeweb.visual.comun.ControladorVisual.BarraProgreso;

/**
 * Descompresión y borrado de ficheros y directorios.
 */
public class FicherosUtil {

	/**
	 * Descomprime todas las entradas del zip en la carpeta, creando los directorios y
	 * sobrescribiendo los ficheros. La barra avanza un paso por entrada.
	 * @throws AbortOperationException si el zip no se puede leer
	 */
	public static void descomprime(File zip, File carpeta, EventListener eventListener, BarraProgreso barra) {
		try (ZipFile ficheroZip = new ZipFile(zip)) {
			BarraProgresoListener.notifyBarraProgresoEvent(eventListener, barra, BarraProgresoEventType.INIT,
					0, null, 0, ficheroZip.size());
			Enumeration<? extends ZipEntry> entradas = ficheroZip.entries();
			while (entradas.hasMoreElements()) {
				ZipEntry entrada = entradas.nextElement();
				File destino = new File(carpeta, entrada.getName());
				if (entrada.isDirectory()) {
					destino.mkdirs();
				} else {
					destino.getParentFile().mkdirs();
					try (InputStream is = ficheroZip.getInputStream(entrada)) {
						Files.copy(is, destino.toPath(), StandardCopyOption.REPLACE_EXISTING);
					}
				}
				BarraProgresoListener.notifyBarraProgresoEvent(eventListener, barra, BarraProgresoEventType.INCREMENT, 1);
			}
		} catch (IOException e) {
			throw new AbortOperationException(new StringBuilder("Error descomprimiendo ").append(zip.getName())
					.append(": ").append(e.getMessage()).toString());
		}
	}

	public static void borrarFicheroDirectorio(String ruta) {
		borrarFicheroDirectorio(new File(ruta));
	}

	public static void borrarFicheroDirectorio(File fichero) {
		borrarFicheroDirectorio(fichero, null);
	}

	/**
	 * Borra el fichero, o el directorio con todo su contenido, y avanza la barra CERO un paso por
	 * fichero borrado
	 */
	public static void borrarFicheroDirectorio(File fichero, EventListener eventListener) {
		File[] contenido = fichero.listFiles();
		if (contenido != null) {
			for (File hijo : contenido) {
				borrarFicheroDirectorio(hijo, eventListener);
			}
			fichero.delete();
		} else if (fichero.delete()) {
			BarraProgresoListener.notifyBarraProgresoEvent(eventListener, BarraProgreso.CERO,
					BarraProgresoEventType.INCREMENT, 1);
		}
	}

}
