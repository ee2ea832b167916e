/*
 * Runs an update one version at a time and keeps the TOTAL progress bar in step. In FTP mode it
 * takes each pending update from ControladorActualizacion in turn: it downloads that version's
 * files, runs its operations, unpacks the files and marks the version installed. It then writes
 * the version file. The finally block runs even after an abort: it reconfigures the installation
 * by pattern substitution, fills TOTAL and turns the cancel button into the finish button. The
 * inherited helpers share the ficherosDescargados list, which is emptied before each version.
 */
package org.um.atica.fundeweb.threads;

import static org.um.atica.fundeweb.visual.comun.ControladorVisual.BarraProgreso.TOTAL;

import java.io.File;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.net.ftp.FTPFile;
import org.um.atica.fundeweb.ControladorActualizacion;
import org.um.atica.fundeweb.ControladorInstalacion;
import org.um.atica.fundeweb.ThreadInstalador;
import org.um.atica.fundeweb.exceptions.AbortOperationException;
import org.um.atica.fundeweb.listener.BarraProgresoEvent.BarraProgresoEventType;
import org.um.atica.fundeweb.listener.BarraProgresoListener;
import org.um.atica.fundeweb.util.ConfiguradorUtil;
import org.um.atica.fundeweb.util.Constantes;
import org.um.atica.fundeweb.visual.comun.ControladorVisual;

public class ThreadActualizacion extends ThreadInstalador {

    private Logger log = Logger.getLogger(ThreadActualizacion.class.getName());

    /**
     * When true, the TOTAL maximum is not recomputed from the FTP file list.
     */
    private boolean vieneDeInstalacion = false;

    public ThreadActualizacion(boolean ftp,
            String origenInstalacion, String destinoInstalacion) {
        this(ftp, origenInstalacion, destinoInstalacion, false);
    }

    public ThreadActualizacion(boolean ftp,
            String origenInstalacion, String destinoInstalacion, boolean vieneDeInstalacion) {
        super(ftp, origenInstalacion, destinoInstalacion);
        // Runs at construction, before the thread starts, so the message appears as soon as the
        // object is built.
        ControladorVisual.getInstance().addTextoPanelDetalle("Iniciamos la Actualizacion\n");
        this.vieneDeInstalacion = vieneDeInstalacion;
    }

    @Override
    protected void process() {
        // Used as the prefix of each full version name and to locate the base directory in the
        // finally block.
        String versionPadre = ControladorActualizacion.getInstance().getVersionPadre();
        try {
            if (ftp) {
                List<FTPFile> ficherosActualizacion = null;
                String rutaVersion = "";
                if (!vieneDeInstalacion) {
                    ficherosActualizacion = getControladorFTP().obtenerFicherosActualizacion(origenInstalacion,
                                      ControladorActualizacion.getInstance().getActualizaciones());
                    // Two steps per listed file, because ThreadDescargaFichero and
                    // ThreadDescomprimirFichero each add one per file, plus 3; for example 4 files
                    // give a maximum of 11. The list is fetched only for its size and is emptied
                    // straight away.
                    ControladorVisual.getInstance().getBarraInstalacionTotal().setMaximum((ficherosActualizacion.size() * 2) + 3);
                    ficherosActualizacion.clear();
                }
                for(String actualizacion : ControladorActualizacion.getInstance().getActualizaciones()) {
                    // For example, versionPadre "1.0" and update "3" give "1.0.3".
                    String versionCompleta = new StringBuilder().append(versionPadre).append(".").append(actualizacion).toString();
                    rutaVersion = new StringBuilder().append(origenInstalacion).append("/").append(actualizacion).toString();
                    //Descargando los ficheros
                    establecerTexto(new StringBuilder("Descargando versión: ").append(versionCompleta).toString());
                    // Each version starts with an empty list of downloaded files.
                    ficherosDescargados.clear();
                    descargaFicherosInstalacion(rutaVersion, destinoInstalacion);
                    resetBarraProgresoParciales();
        
                    establecerTexto(new StringBuilder("Ejecutando las operaciones de ").append(versionCompleta).toString());
                    ejecutarOperaciones();
                    resetBarraProgresoParciales();
                    BarraProgresoListener.notifyBarraProgresoEvent(getEventListener(), TOTAL, 
                                                    BarraProgresoEventType.INCREMENT, 1);

                    //Descomprimiendo los ficheros.
                    establecerTexto(new StringBuilder("Desempaquetando versión: ").append(versionCompleta).toString());
                    descomprimeFicheros(Constantes.MAX_THREAD_DESCOMPRESION);
                    resetBarraProgresoParciales();
                    // Reached only after the download, the operations and the unpacking all
                    // finish, so an abort earlier in the loop leaves this version unmarked.
                    ControladorActualizacion.getInstance().marcaActualizacionInstalada(actualizacion);
                }
            } else {
            // Outside FTP mode the maximum is the number of entries in the origin directory plus
            // one.
            ControladorVisual.getInstance().getBarraInstalacionTotal().setMaximum(new File(ControladorInstalacion.getInstance().getDirectorioOrigen()).listFiles().length + 1);
            }
            log.log(Level.INFO, "Descarga y descompresión finalizadas, configurando entorno");
            establecerTexto(new StringBuilder("Configurando el fichero de versión: version.txt - ").append(ControladorActualizacion.getInstance().getUltimaVersionInstalada()).toString());
            configurandoFicheroVersion(ControladorActualizacion.getInstance().getUltimaVersionInstalada());
            BarraProgresoListener.notifyBarraProgresoEvent(getEventListener(), TOTAL, 
                                            BarraProgresoEventType.INCREMENT, 1);

        } catch(AbortOperationException aoe) {
            // The exception is not rethrown, so the finally block still configures the environment
            // and ends the progress display.
            establecerTexto("Abortando la actualización");
            borrarFicherosDescargados();
        } finally {
            BarraProgresoListener.notifyBarraProgresoEvent(getEventListener(), TOTAL, 
                                            BarraProgresoEventType.SET_LABEL, "Configuramos entorno - sustituyendo patrones");
            log.log(Level.INFO, "Configuramos entorno sustituyendo patrones");
            // The base path is getPathActualizacion cut just before the point where
            // DIRECTORIO_FUNDEWEB plus a separator plus versionPadre starts in destinoInstalacion.
            // The -1 drops the separator in front of it. Example: with DIRECTORIO_FUNDEWEB "D",
            // destinoInstalacion "/opt/D/1.0" puts "D/1.0" at index 5, so the base is substring(0,
            // 4) = "/opt". The index comes from destinoInstalacion but is applied to the update
            // path, so both must share that prefix. If the text is absent, the end index is -2 and
            // substring throws.
            ConfiguradorUtil.getInstance().configuraInstalacion(ControladorActualizacion.getInstance().getPathActualizacion().
                    substring(0, destinoInstalacion.lastIndexOf(new StringBuilder(Constantes.DIRECTORIO_FUNDEWEB).
                                            append(File.separatorChar).append(versionPadre).toString()) - 1) , 
                    ControladorActualizacion.getInstance().getPathActualizacion(), getEventListener());
            resetBarraProgresoParciales();

            // Sets TOTAL to its maximum, whatever number of steps was actually counted.
            BarraProgresoListener.notifyBarraProgresoEvent(getEventListener(), TOTAL, 
                                            BarraProgresoEventType.VIEW_MAXIMUN);
            establecerTexto("Actualización finalizada");

            //El botón de cancelar pasa a ser el de finalización
            ControladorVisual.getInstance().getCancelBtn().setText(Constantes.FINALIZAR);
        }
    }

    @Override
    protected Logger getLogger() {
        return log;
    }
}
