/*
 * A retry loop around copyFtpFileToHostFile streams the remote file into the destination
 * directory, and a copy listener moves a borrowed partial bar byte by byte. Labels go through
 * BarraProgresoListener, while byte counts go straight to ControladorVisual. The local path is
 * appended to the caller's ficherosDescargados list, including when the file was already on disk.
 * The finally block in run disconnects and hands the bar back in every outcome, and only a
 * successful download reaches the TOTAL increment.
 */
package org.um.atica.fundeweb.threads;

import static org.um.atica.fundeweb.visual.comun.ControladorVisual.BarraProgreso.TOTAL;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.io.CopyStreamAdapter;
import org.um.atica.fundeweb.exceptions.AbortOperationException;
import org.um.atica.fundeweb.ftp.ControladorFTP;
import org.um.atica.fundeweb.listener.BarraProgresoEvent.BarraProgresoEventType;
import org.um.atica.fundeweb.listener.BarraProgresoListener;
import org.um.atica.fundeweb.util.Constantes;
import org.um.atica.fundeweb.visual.comun.ControladorVisual;
import org.um.atica.fundeweb.visual.comun.ControladorVisual.BarraProgreso;

/**
 * Downloads one FTP file over its own ControladorFTP connection. It borrows a free partial bar
 * while working and adds one step to TOTAL once the file is there; if it cannot be downloaded,
 * run() throws AbortOperationException.
 */
public class ThreadDescargaFichero implements Runnable {
    
    private Logger log = Logger.getLogger(ThreadDescargaFichero.class.getName());

    /**
     * Stays null until run borrows a free partial bar.
     */
    private BarraProgreso barraProgreso;
    
    private FTPFile ficheroFtp;
    
    private String directorioOrigen;
    
    private String directorioDestino;
    
    private ControladorFTP controladorFTP;
    
    /**
     * Supplied by the caller; this class only appends local paths to it.
     */
    protected List<String> ficherosDescargados;
    
    private BarraProgresoListener eventListener;
    
    public ThreadDescargaFichero(FTPFile ficheroFtp, String directorioOrigen, 
                                 String directorioDestino, List<String> ficherosDescargados) {
        this.ficheroFtp = ficheroFtp;
        this.directorioOrigen = directorioOrigen;
        this.directorioDestino = directorioDestino;
        this.controladorFTP = new ControladorFTP();
        this.ficherosDescargados = ficherosDescargados;
        eventListener = new BarraProgresoListener();
    }
    
    protected synchronized void establecerTexto(String texto) {
        BarraProgresoListener.notifyBarraProgresoEvent(eventListener, barraProgreso, 
                                        BarraProgresoEventType.SET_LABEL, texto);
        ControladorVisual.getInstance().addTextoPanelDetalle(new StringBuilder().append(texto).append("\n").toString());
    }
    
    protected void copyFtpFileToHostFile(FTPFile ftpFile, String hostfilePath) throws IOException {
        InputStream fis = null;
        FileOutputStream fos = null;
        try {
            File outFile = new File(hostfilePath);
            // An existing local file is not downloaded again but is still recorded at the end of
            // the try block. A retry works because a failed attempt deletes its partial file.
            if (!outFile.exists()) {                
                fis = controladorFTP.retrieveFileStream(ftpFile.getName());
                // A null stream means the server did not start the transfer; throwing IOException
                // sends control back to the retry loop in run.
                if (fis == null) {
                    throw new IOException(new StringBuilder("El servidor no entrega ").append(ftpFile.getName()).toString());
                }
                fos = new FileOutputStream(outFile);
                // The bar runs from 0 up to the file size in bytes; for example, a 3000-byte file
                // gives a range of 0 to 3000. The cast to int wraps sizes above Integer.MAX_VALUE.
                BarraProgresoListener.notifyBarraProgresoEvent(eventListener, barraProgreso, 
                                                    BarraProgresoEventType.INIT, 0, null, 0, 
                                                    (int) ftpFile.getSize());
                CopyStreamAdapter streamListener = new CopyStreamAdapter() {

                    @Override
                    public void bytesTransferred(long totalBytesTransferred,
                                                 int bytesTransferred,
                                                 long streamSize) {
                        super.bytesTransferred(totalBytesTransferred, bytesTransferred, streamSize);
                        // Adds the size of this chunk, not the running total, so the bar ends at
                        // the file size once every chunk has arrived.
                        ControladorVisual.getInstance().incrementaBarraInstalacion(barraProgreso, bytesTransferred);
                    }

                };
                
                // Copies with a 4096-byte buffer; the final true makes commons-net flush the
                // output after each write.
                controladorFTP.copyStream(fis, fos, 4096, ftpFile.getSize(), streamListener, true);
                fis.close();
                fos.close();
                // Ends the FTP transfer on this connection once both streams are closed, so that
                // the next command can run.
                controladorFTP.completePendingCommand();
            }
            ficherosDescargados.add(outFile.getPath());
        } catch (IOException ioe) {
            // A partial file is closed and deleted, so that the retry downloads it again.
            if (fos != null) {
                try {fos.close();}catch (IOException e) {}
            }
            new File(hostfilePath).delete();
            // The exception is rethrown so that run counts a retry.
            throw ioe;
        } finally {
            // Closing again here is harmless after the normal closes above; errors while closing
            // are ignored.
            if (fis != null) {
                try {fis.close();} catch (IOException ioe) {}
            }

            if (fos != null) {
                try {fos.close();}catch (IOException ioe) {}
            }
        }
    }
    
    @Override
    public void run() {
        //Descargamos el fichero, reintentando si falla
        boolean reintento = false;
        int indiceReintentos = 0;
        try {
            // The bar is borrowed before connecting. If connect throws, the finally block still
            // returns the bar, and TOTAL is not incremented.
            barraProgreso = ControladorVisual.getInstance().getBarraInstalacionParcialLibre();
            controladorFTP.connect(directorioOrigen);
            do {
                try {
                    establecerTexto(new StringBuilder("Descargando: ").append(ficheroFtp.getName()).toString());
                    copyFtpFileToHostFile(ficheroFtp, new StringBuilder().append(directorioDestino)
                                        .append(File.separatorChar).append(ficheroFtp.getName()).toString());
                    reintento = false;
                } catch (Exception ex) {
                    String mensaje = new StringBuilder("Error descargando el fichero ").append(ficheroFtp.getName()).toString();
                    reintento = true;
                    // A dialog with a null parent is modal and blocks this thread until the user
                    // dismisses it.
                    JOptionPane.showMessageDialog(null, mensaje, "Error", JOptionPane.ERROR_MESSAGE);
                    log.severe(new StringBuilder(mensaje).append(" - causa:").append(ex.getMessage()).toString());
                    BarraProgresoListener.notifyBarraProgresoEvent(eventListener, barraProgreso, 
                                                BarraProgresoEventType.SET_LABEL, mensaje);
                    ControladorVisual.getInstance().addTextoPanelDetalle(
                                new StringBuilder(mensaje).append(" - causa: ").append(ex.getMessage()).append("\n").toString());

                    // The check comes before the increment. With MAX_REINTENTOS = 3, failures 1 to
                    // 4 raise the counter to 4, and the fifth failure aborts, so a file gets
                    // MAX_REINTENTOS + 2 attempts.
                    if (indiceReintentos > Constantes.MAX_REINTENTOS) {
                        //No se ha podido descargar el fichero. Se aborta la actualización
                        String mensajeAborto = new StringBuilder("No se ha podido descargar el fichero ").append(ficheroFtp.getName())
                                            .append(" despues de ").append(Constantes.MAX_REINTENTOS).append(" reintentos").toString() ;

                        log.severe(new StringBuilder(mensajeAborto).append(". Se aborta la actualizacion.").toString());
                        BarraProgresoListener.notifyBarraProgresoEvent(eventListener, barraProgreso, 
                                                BarraProgresoEventType.SET_LABEL, "Abortando la operacion.");
                        ControladorVisual.getInstance().addTextoPanelDetalle(
                                new StringBuilder(mensajeAborto).append(". \nSe aborta la actualizacion.\n").toString());
                        // run declares no checked exceptions, so AbortOperationException must be
                        // unchecked; it leaves through the finally block.
                        throw new AbortOperationException(new StringBuilder(mensajeAborto).append(".").toString());
                    }
                    indiceReintentos++;
                }
            } while (reintento);
        } finally {
            // Disconnects and returns the partial bar on success, on abort and on any other
            // exception.
            controladorFTP.disconnect();
            ControladorVisual.getInstance().setBarraInstalacionParcialLibre(barraProgreso);
        }
        // Reached only when the loop ends without an exception.
        BarraProgresoListener.notifyBarraProgresoEvent(eventListener, TOTAL, 
                                            BarraProgresoEventType.INCREMENT, 1);
    }
}
