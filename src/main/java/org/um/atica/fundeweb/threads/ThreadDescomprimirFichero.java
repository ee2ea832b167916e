/*
 * Unpacks one downloaded archive into the destination directory and then deletes the archive,
 * retrying on failure. Only an existing file whose name starts with "FundeWeb-" and ends with
 * ".zip" is handled; anything else returns at once without touching any bar. A partial bar is
 * borrowed from ControladorVisual and given back in the finally block, and TOTAL advances by one
 * only on success. Every failure, including hitting the retry limit, leaves run as an
 * AbortOperationException with a generic message.
 */
package org.um.atica.fundeweb.threads;

import static org.um.atica.fundeweb.visual.comun.ControladorVisual.BarraProgreso.TOTAL;

import java.io.File;
import java.util.List;
import java.util.logging.Logger;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.um.atica.fundeweb.exceptions.AbortOperationException;
import org.um.atica.fundeweb.listener.BarraProgresoEvent.BarraProgresoEventType;
import org.um.atica.fundeweb.listener.BarraProgresoListener;
import org.um.atica.fundeweb.util.Constantes;
import org.um.atica.fundeweb.util.FicherosUtil;
import org.um.atica.fundeweb.visual.comun.ControladorVisual;
import org.um.atica.fundeweb.visual.comun.ControladorVisual.BarraProgreso;

public class ThreadDescomprimirFichero implements Runnable {
    
    private Logger log = Logger.getLogger(ThreadDescomprimirFichero.class.getName());

    /**
     * Borrowed in run; it is null while the filter rejects the file.
     */
    private BarraProgreso barraProgreso;
    
    private String rutaFichero;
    
    private String directorioDestino;
    
    private BarraProgresoListener eventListener;
    
    protected List<String> ficherosDescargados;
    
    public ThreadDescomprimirFichero(String rutaFichero, 
                               String directorioDestino) {
        this.rutaFichero = rutaFichero;
        this.directorioDestino = directorioDestino;
        eventListener = new BarraProgresoListener();
    }
    
    /**
     * The text goes both to the borrowed partial bar's label and to the detail panel.
     */
    protected synchronized void establecerTexto(String texto) {
        ControladorVisual.getInstance().addTextoLblProgressBarParcial(barraProgreso, texto);
        ControladorVisual.getInstance().addTextoPanelDetalle(new StringBuilder().append(texto).append("\n").toString());
    }

    protected void descomprimeFichero(File fichero) {
        establecerTexto(new StringBuilder("Descomprimiendo ").append(fichero.getName()).toString());
        // FicherosUtil receives the listener and the bar so it can report progress while
        // unpacking.
        FicherosUtil.descomprime(fichero, new File(directorioDestino) , eventListener, barraProgreso);
        // The archive is deleted only after descomprime returns normally.
        FicherosUtil.borrarFicheroDirectorio(fichero);
        establecerTexto(new StringBuilder("Descompresión de ").append(fichero.getName()).append(" finalizada").toString());
    }
    
    @Override
    public void run() {
        //Descomprimimos el fichero, reintentando si falla
        boolean reintento = false;
        int indiceReintentos = 0;
        File fichero = new File(rutaFichero);
        if (fichero.exists() && fichero.getName().startsWith("FundeWeb-") && fichero.getName().endsWith(".zip")) {
            try {
                // Takes the part after the last separator; if there is no separator, lastIndexOf
                // returns -1 and the whole path is kept.
                String nombreFichero = 
                        rutaFichero.substring(rutaFichero.lastIndexOf(File.separatorChar) + 1);
                // Borrowed inside the try block so that the finally block always returns it.
                barraProgreso = ControladorVisual.getInstance().getBarraInstalacionParcialLibre();
                do {
                    try {
                        descomprimeFichero(fichero);
                        reintento = false;
                    } catch (Exception ex) {
                        String mensaje = new StringBuilder("Error descomprimiendo el fichero ").append(nombreFichero).toString();
                        reintento = true;
                        JOptionPane.showMessageDialog(new JFrame(), mensaje, "Error", JOptionPane.ERROR_MESSAGE);
                        log.severe(new StringBuilder(mensaje).append(" - causa ").append(ex.getMessage()).toString());
                        establecerTexto(mensaje);
                        BarraProgresoListener.notifyBarraProgresoEvent(eventListener, barraProgreso, 
                                                    BarraProgresoEventType.SET_LABEL, mensaje);
                        // Uses >=. With MAX_REINTENTOS = 3, failures 1 to 3 raise the counter to 3
                        // and the fourth failure aborts, so a file gets MAX_REINTENTOS + 1
                        // attempts.
                        if (indiceReintentos >= Constantes.MAX_REINTENTOS) {
                            //No se ha podido descomprimir el fichero. Se abortan las operaciones
                            String mensajeAborto = new StringBuilder("No se ha podido descomprimir el fichero ").
                                                append(nombreFichero).append(" despues de ").
                                                append(Constantes.MAX_REINTENTOS).append(" reintentos").toString() ;
                            log.severe(new StringBuilder(mensajeAborto).append(". Se aborta la actualizacion.").toString());
                            BarraProgresoListener.notifyBarraProgresoEvent(eventListener, barraProgreso, 
                                                    BarraProgresoEventType.SET_LABEL, "Abortando la operacion.");
                            ControladorVisual.getInstance().addTextoPanelDetalle(
                                    new StringBuilder(mensajeAborto).append(". \nSe aborta las operaciones.\n").toString());
                            throw new AbortOperationException(new StringBuilder(mensajeAborto).append(".").toString());
                        }
                        indiceReintentos++;
                    }
                } while (reintento);
            } catch (Exception e) {
                // This also catches the AbortOperationException thrown above and replaces it with
                // a generic one, so the detailed reason reaches only the log and the detail panel.
                throw new AbortOperationException("Error inesperado. Abortamos las operaciones");
            } finally {
                // Runs on success and on abort; on abort the increment below is skipped.
                ControladorVisual.getInstance().setBarraInstalacionParcialLibre(barraProgreso);
            }

            BarraProgresoListener.notifyBarraProgresoEvent(eventListener, TOTAL, 
                                                BarraProgresoEventType.INCREMENT, 1);
        }
    }
}
