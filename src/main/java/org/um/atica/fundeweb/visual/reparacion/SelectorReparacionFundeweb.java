/*
 * Repair window: it shows the installed version of the chosen folder and one checkbox per module.
 * Its action sends the selected module names and the version directory to ControladorReparacion,
 * then starts the repair in a progress window that replaces this one. The controller's current
 * version is set from the folder each time the folder changes and a version is found.
 */
package org.um.atica.fundeweb.visual.reparacion;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import org.um.atica.fundeweb.ControladorInstalacion;
import org.um.atica.fundeweb.ControladorReparacion;
import org.um.atica.fundeweb.util.Constantes;
import org.um.atica.fundeweb.visual.comun.SelectorFundeweb;

/**
 * Selector de la reparación: la instalación, su versión y los módulos que se restauran.
 */
public class SelectorReparacionFundeweb extends SelectorFundeweb {

	/**
	 * The checkbox texts are these constants, and ejecuta passes those texts back as component
	 * names, so each label and its module name must stay identical.
	 */
	private static final String[] MODULOS = { Constantes.MODULO_DOMINIOS, Constantes.MODULO_ECLIPSE,
			Constantes.MODULO_JAVA, Constantes.MODULO_SERVIDORES, Constantes.MODULO_UTILIDADES,
			Constantes.MODULO_WORKSPACE, Constantes.MODULO_FILTRAR_FICHEROS };

	private JLabel lblVersionActual;
	private List<JCheckBox> checkModulos = new ArrayList<JCheckBox>();
	private String version;

	public SelectorReparacionFundeweb() {
		super("Seleccione la instalación de FundeWeb y los módulos que desea reparar", "Reparar");
		lblVersionActual = new JLabel(Constantes.VERSION_ACTUAL);
		lblVersionActual.setBounds(22, 80, 466, 16);
		contenidoPanel.add(lblVersionActual);

		JPanel modulosPanel = new JPanel();
		modulosPanel.setBorder(new TitledBorder(null, "Módulos", TitledBorder.LEADING, TitledBorder.TOP, null, null));
		modulosPanel.setBounds(22, 106, 466, 150);
		modulosPanel.setLayout(null);
		contenidoPanel.add(modulosPanel);
		for (int i = 0; i < MODULOS.length; i++) {
			JCheckBox checkModulo = new JCheckBox(MODULOS[i]);
			// Two columns 220 px apart and rows 28 px apart: the seventh module (i = 6) lands at x
			// 16, y 108, inside the 150 px panel.
			checkModulo.setBounds(16 + (i % 2) * 220, 24 + (i / 2) * 28, 200, 24);
			modulosPanel.add(checkModulo);
			checkModulos.add(checkModulo);
		}

		setCarpeta(ControladorInstalacion.getInstance().getPathFundeWeb());
	}

	@Override
	protected void carpetaSeleccionada() {
		StringBuilder textoVersion = new StringBuilder(Constantes.VERSION_ACTUAL).append(" ");
		version = leeVersionInstalada();
		if (version != null) {
			// Only set when a version was found; otherwise the controller's version is left as it
			// was.
			ControladorReparacion.getInstance().setVersionActual(version);
			textoVersion.append(ControladorReparacion.getInstance().getNumeroVersion());
		}
		lblVersionActual.setText(textoVersion.toString());
	}

	@Override
	protected void ejecuta() {
		// Re-reads the field so that typed text is used even without pressing Enter.
		carpetaSeleccionada();
		if (version == null) {
			avisa("La carpeta seleccionada no contiene una instalación de FundeWeb");
			return;
		}
		List<String> componentes = new ArrayList<String>();
		// Names are collected in grid order, which is the order of MODULOS.
		for (JCheckBox checkModulo : checkModulos) {
			if (checkModulo.isSelected()) {
				componentes.add(checkModulo.getText());
			}
		}
		if (componentes.isEmpty()) {
			avisa("Debe seleccionar al menos un módulo");
			return;
		}
		ControladorReparacion controlador = ControladorReparacion.getInstance();
		controlador.setComponentes(componentes);
		controlador.setPathReparacion(getRutaVersionPadre(controlador.getVersionPadre()));
		muestraProgreso(true);
		controlador.iniciaReparacion();
	}

}
