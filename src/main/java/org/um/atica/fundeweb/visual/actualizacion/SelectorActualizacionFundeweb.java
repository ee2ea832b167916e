/*
 * Update window: when a folder is chosen, it reads the installed version, asks
 * ControladorActualizacion for the pending updates and lists them. The action button sends that
 * folder's version directory to the controller and starts the update. The JList is handed to the
 * controller in the constructor, so the controller and this window share it, and each folder
 * change swaps a new model onto that same list.
 */
package org.um.atica.fundeweb.visual.actualizacion;

import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;

import org.um.atica.fundeweb.ControladorActualizacion;
import org.um.atica.fundeweb.ControladorInstalacion;
import org.um.atica.fundeweb.util.Constantes;
import org.um.atica.fundeweb.visual.comun.SelectorFundeweb;

/**
 * Selector de la actualización: la instalación, su versión y las actualizaciones pendientes del
 * servidor, que se marcan al instalarse.
 */
public class SelectorActualizacionFundeweb extends SelectorFundeweb {

	private JLabel lblVersionActual;
	private JList<String> listaActualizaciones;
	private String version;

	public SelectorActualizacionFundeweb() {
		super("Seleccione la instalación de FundeWeb que desea actualizar", "Actualizar");
		lblVersionActual = new JLabel(Constantes.VERSION_ACTUAL);
		lblVersionActual.setBounds(22, 80, 466, 16);
		contenidoPanel.add(lblVersionActual);

		JLabel lblPendientes = new JLabel("Actualizaciones pendientes:");
		lblPendientes.setBounds(22, 106, 466, 16);
		contenidoPanel.add(lblPendientes);

		listaActualizaciones = new JList<String>();
		JScrollPane scrollActualizaciones = new JScrollPane(listaActualizaciones);
		scrollActualizaciones.setBounds(22, 126, 466, 210);
		contenidoPanel.add(scrollActualizaciones);
		ControladorActualizacion.getInstance().setDetalleActualizacion(listaActualizaciones);

		// Called last because carpetaSeleccionada uses the label and list built above.
		setCarpeta(ControladorInstalacion.getInstance().getPathFundeWeb());
	}

	@Override
	protected void carpetaSeleccionada() {
		ControladorActualizacion controlador = ControladorActualizacion.getInstance();
		// A fresh model each time drops the entries of a previously chosen folder. With no
		// installation, the list ends up empty and the label shows only the prefix and a space.
		DefaultListModel<String> modelo = new DefaultListModel<String>();
		StringBuilder textoVersion = new StringBuilder(Constantes.VERSION_ACTUAL).append(" ");
		version = leeVersionInstalada();
		if (version != null) {
			for (String actualizacion : controlador.cargaActualizacionesPendientes(version)) {
				modelo.addElement(new StringBuilder(controlador.getVersionPadre()).append(".").append(actualizacion)
						.toString());
			}
			textoVersion.append(controlador.getVersionPadre()).append(".").append(controlador.getVersionActualizacion());
		}
		lblVersionActual.setText(textoVersion.toString());
		listaActualizaciones.setModel(modelo);
	}

	@Override
	protected void ejecuta() {
		// Re-reads the field so that text typed without pressing Enter is still used.
		carpetaSeleccionada();
		if (version == null) {
			avisa("La carpeta seleccionada no contiene una instalación de FundeWeb");
			return;
		}
		ControladorActualizacion controlador = ControladorActualizacion.getInstance();
		controlador.setPathActualizacion(getRutaVersionPadre(controlador.getVersionPadre()));
		// Passing false keeps this window open beside the progress view, so its list stays visible
		// while the update runs.
		muestraProgreso(false);
		controlador.instalaActualizaciones();
	}

}
