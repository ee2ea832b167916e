/*
 * Install window: it adds a desktop-shortcut checkbox, and its action creates the chosen folder,
 * passes the shortcut choice and the folder to ControladorInstalacion, replaces itself with the
 * progress view and starts the installation.
 */
package org.um.atica.fundeweb.visual.instalacion;

import java.io.File;

import javax.swing.JCheckBox;

import org.um.atica.fundeweb.ControladorInstalacion;
import org.um.atica.fundeweb.visual.comun.SelectorFundeweb;

/**
 * Selector de la instalación desde el servidor: la carpeta donde instalar y el acceso directo.
 */
public class SelectorTipoInstalacionFundeweb extends SelectorFundeweb {

	private JCheckBox checkAccesoDirecto;

	public SelectorTipoInstalacionFundeweb() {
		super("Seleccione la carpeta donde desea instalar FundeWeb", "Instalar");
		checkAccesoDirecto = new JCheckBox("Crear acceso directo en el escritorio");
		checkAccesoDirecto.setBounds(22, 80, 300, 24);
		contenidoPanel.add(checkAccesoDirecto);
	}

	@Override
	protected void ejecuta() {
		// An empty field is rejected because getCarpeta would turn it into the working directory.
		if (carpetaField.getText().trim().isEmpty()) {
			avisa("Debe indicar la carpeta de instalación");
			return;
		}
		File carpeta = new File(getCarpeta());
		carpeta.mkdirs();
		ControladorInstalacion.getInstance().setCreaAD(checkAccesoDirecto.isSelected());
		ControladorInstalacion.getInstance().crearEntornoFundeWeb(carpeta.getPath());
		// Shown before instalaFundeWeb is called, so the progress widgets are already registered
		// when the installation begins.
		muestraProgreso(true);
		ControladorInstalacion.getInstance().instalaFundeWeb();
	}

}
