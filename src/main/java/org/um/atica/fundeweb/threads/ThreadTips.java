package org.um.atica.fundeweb.threads;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.logging.Logger;

import org.um.atica.fundeweb.visual.comun.ControladorVisual;

/**
 * Thread para iniciar el visualizado de los labelTips de ayuda.
 */
public class ThreadTips extends Thread {	
			
	/** Para comprobar si se ha finalizado la instalacion. */		
	private volatile boolean instalacionFinalizada = false;
	
	/** Logger. */
	private Logger log = Logger.getLogger(ThreadTips.class.getName());
	
	/* (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run() {
		
		log.info("Iniciando servicio de labelTips");
		
		try {
			ControladorVisual.getInstance().getLblTips().setText("");
			InputStream is = getClass().getClassLoader().getResourceAsStream("instalador.tips");
			BufferedReader br = new BufferedReader(new InputStreamReader(is));
			
			while (!instalacionFinalizada) {
				String leido = br.readLine();				
				if (leido == null) {
					br.close();
					is = getClass().getClassLoader().getResourceAsStream("instalador.tips");
					br = new BufferedReader(new InputStreamReader(is));
					leido = br.readLine();
				}
				ControladorVisual.getInstance().getLblTips().setText("<html>" + leido + "</html>");
				sleep(10000);
			}
			br.close();
		} catch(Exception e) {
			log.severe("Error leyendo el fichero de labelTips " + e.getMessage());
		}
	}

	
	/**
	 * Getter del campo instalacionFinalizada.
	 *
	 * @return see {@link boolean} - el campo instalacionFinalizada.
	 */
	public boolean isInstalacionFinalizada() {
		return instalacionFinalizada;
	}

	/**
	 * Setter del campo instalacionFinalizada.
	 *
	 * @param instalacionFinalizada - el nuevo valor.
	 */
	public void setInstalacionFinalizada(boolean instalacionFinalizada) {
		this.instalacionFinalizada = instalacionFinalizada;
	}

}
