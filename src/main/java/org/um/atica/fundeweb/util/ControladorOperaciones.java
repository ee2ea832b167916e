/*
 * Runs maintenance operations described by an XML command file, read with JAXB into an
 * OperacionType holding delete and replace-on-file entries. The public entry points either run
 * every entry or first keep only those whose path belongs to the selected modules. Both then hand
 * off to one private runner. That runner deletes files and directories under the installation path
 * first, then applies regular-expression replacements inside files. Progress is reported on bar
 * CERO, and the label of that bar in ControladorVisual shows the current operation.
 */
package org.um.atica.fundeweb.util;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;

import org.um.atica.fundeweb.exceptions.AbortOperationException;
import org.um.atica.fundeweb.listener.BarraProgresoEvent;
import org.um.atica.fundeweb.listener.BarraProgresoListener;
import org.um.atica.fundeweb.listener.EventListener;
import org.um.atica.fundeweb.visual.comun.ControladorVisual;
import org.um.atica.fundeweb.xml.ficherocomandos.DeleteType;
import org.um.atica.fundeweb.xml.ficherocomandos.OperacionType;
import org.um.atica.fundeweb.xml.ficherocomandos.ReplaceOnFileType;

public class ControladorOperaciones {
	

	private static Logger log = Logger.getLogger(ControladorOperaciones.class.getName());

	/**
	 * Collects the matching entries of every module into a single OperacionType, so all selected
	 * modules run as one batch with one progress range.
	 */
	public static void ejecutaOperaciones(List<String> modulos, File ficheroOperaciones, String rutaInstalacion) {

		OperacionType operacionesModulos = new OperacionType();
		OperacionType operaciones = leeComandos(ficheroOperaciones);
		
		for(String modulo:modulos){

			// For module "eclipse" the pattern is "/eclipse/", so an entry matches only when its
			// path contains that whole segment.
			String patron = "/" + modulo + '/';
			
			for(DeleteType delete : operaciones.getDelete()){
				// For the servidores module, paths that also contain "/dominios/" are excluded. So
				// "x/servidores/dominios/a" is dropped when only servidores is selected. An entry
				// that matches several selected modules is added once for each of them.
				if( (	!Constantes.MODULO_SERVIDORES.equals(modulo) &&
						delete.getPath().contains(patron))||
						Constantes.MODULO_SERVIDORES.equals(modulo)&&
						delete.getPath().contains(patron)&&
						!delete.getPath().contains("/dominios/")){
					
					operacionesModulos.getDelete().add(delete);
				}
			}
			
			for(ReplaceOnFileType replace : operaciones.getReplaceOnFile()){
				if( (	!Constantes.MODULO_SERVIDORES.equals(modulo) && replace.getFile().contains(patron))||
					Constantes.MODULO_SERVIDORES.equals(modulo)&&replace.getFile().contains(patron)&&!replace.getFile().contains("/dominios/")){
					operacionesModulos.getReplaceOnFile().add(replace);
				}
			}
		}
		
		log.log(Level.INFO,"Ejecutandos comandos: "+ficheroOperaciones.getName()+" en ruta: "+rutaInstalacion);
		
		ejecutaOperaciones(operacionesModulos, rutaInstalacion,new BarraProgresoListener());
	}
	/**
	 * Lee el fichero de operaciones y las ejecuta de forma secuencial.
	 * 
	 * @param ficheroOperaciones
	 * @param rutaInstalacion
	 */
	public static void ejecutaOperaciones(File ficheroOperaciones, String rutaInstalacion) {
		log.log(Level.INFO,"Ejecutandos comandos: "+ficheroOperaciones.getName()+" en ruta: "+rutaInstalacion);
		ejecutaOperaciones(leeComandos(ficheroOperaciones), rutaInstalacion, new BarraProgresoListener());
	}

	/**
	 * The bar maximum is deletes.size()+replaces.size(), and each operation adds one, so the bar
	 * ends full when the loops finish. All deletes run before any replacement.
	 */
	private static void ejecutaOperaciones(OperacionType comandos, String rutaInstalacion, EventListener eventListener) {
		
		List<DeleteType> deletes = comandos.getDelete();
		List<ReplaceOnFileType> replaces = comandos.getReplaceOnFile();
		
		BarraProgresoListener.notifyBarraProgresoEvent(eventListener, 
				ControladorVisual.BarraProgreso.CERO, 
				BarraProgresoEvent.BarraProgresoEventType.INIT, 
				0,
				"Ejecutando operaciones", 
				0, 
				deletes.size()+replaces.size());
		
		for(DeleteType delete:deletes){
			// Entry paths are joined to rutaInstalacion with the platform separator.
			File file = new File(rutaInstalacion+File.separatorChar+delete.getPath());
			ControladorVisual.getInstance().getLblProgressBar(ControladorVisual.BarraProgreso.CERO).setText("Operación: borrar ["+file.getName()+"]");
			log.log(Level.INFO,"Borrando fichero/directorio: "+file.getAbsolutePath());
			FicherosUtil.borrarFicheroDirectorio(file);
			BarraProgresoListener.notifyBarraProgresoEvent(eventListener, 
					ControladorVisual.BarraProgreso.CERO, 
					BarraProgresoEvent.BarraProgresoEventType.INCREMENT, 
					1);
		}
			
		for(ReplaceOnFileType reemplazo:replaces){
			reemplazaEnFichero(rutaInstalacion+File.separatorChar+reemplazo.getFile(),reemplazo.getSearch(),reemplazo.getReplace());
			BarraProgresoListener.notifyBarraProgresoEvent(eventListener, 
					ControladorVisual.BarraProgreso.CERO, 
					BarraProgresoEvent.BarraProgresoEventType.INCREMENT, 
					1);
		}

		BarraProgresoListener.notifyBarraProgresoEvent(eventListener, ControladorVisual.BarraProgreso.CERO, BarraProgresoEvent.BarraProgresoEventType.VIEW_MAXIMUN);
	}

	/**
	 * Reemplaza en el fichero las coincidencias de la expresión de búsqueda
	 * (sin tabuladores ni saltos de línea) por la cadena de reemplazo.
	 * 
	 * @param rutaFichero
	 * @param cadenaBusqueda
	 * @param reemplazo
	 */
	private static void reemplazaEnFichero(String rutaFichero, String cadenaBusqueda, String reemplazo) {
		Path path = Paths.get(rutaFichero);
		
		ControladorVisual.getInstance().getLblProgressBar(ControladorVisual.BarraProgreso.CERO).setText("Operación: reemplazar ["+path.getFileName()+"]");
		
		log.log(Level.INFO,"Actualizando fichero: "+rutaFichero);
		
		try {
			
			// Bytes are decoded and later encoded with the platform default charset.
			String content = new String(Files.readAllBytes(path));
			
			// Tabs, carriage returns and newlines are stripped from the search text so that it can
			// be written across several lines in the XML. As a result, the search can never match
			// across line breaks in the target file.
			cadenaBusqueda = cadenaBusqueda.replaceAll("\t", "");
			cadenaBusqueda = cadenaBusqueda.replaceAll("\r", "");
			cadenaBusqueda = cadenaBusqueda.replaceAll("\n", "");
			
			
			// replaceAll treats cadenaBusqueda as a regular expression, and treats "$" and "\" in
			// reemplazo as group references and escapes. Every match in the file is replaced.
			content = content.replaceAll(cadenaBusqueda, reemplazo);
			Files.write(path, content.getBytes());
		} 
		catch (IOException e) {
			e.printStackTrace();
			ControladorVisual.getInstance().addTextoPanelDetalle("Error actualizando el fichero ["+rutaFichero+"]: "+e.getMessage()+"\n");
		}
	}
	
	/**
	 * Builds the context from OperacionType's package, so every generated class in that package is
	 * known to the unmarshaller. On failure it shows an error dialog and returns null.
	 */
	private static JAXBContext getJaxbContext() {
        try {
            return JAXBContext.newInstance(OperacionType.class.getPackage().getName());
        } catch (JAXBException e) {
            JOptionPane.showMessageDialog(new JFrame(), "Error obteniendo contexto de instalacion", "Error", JOptionPane.ERROR_MESSAGE);
            return null;
        }
    }
	
	/**
	 * Lee un fichero que tiene una estructura de comandos en xml.
	 * 
	 * @param fichero
	 * @return
	 */
	private static OperacionType leeComandos(File fichero) {

		try {
			Unmarshaller unmarshaller = getJaxbContext().createUnmarshaller();

			// The root element is unmarshalled as a JAXBElement whose value is taken as the
			// OperacionType.
			JAXBElement<?> elemento = (JAXBElement<?>)unmarshaller.unmarshal(fichero);

			return (OperacionType) elemento.getValue();

		} catch (JAXBException e) {
			// A parse failure shows a dialog and then aborts the whole operation through
			// AbortOperationException, so no entry is executed.
			JOptionPane.showMessageDialog(new JFrame(), "Error leyendo comandos de parthe: " + fichero.getParent(), "Error", JOptionPane.ERROR_MESSAGE);
			throw new AbortOperationException("Error leyendo comandos de: " + fichero.getPath());
		}
	}

}
