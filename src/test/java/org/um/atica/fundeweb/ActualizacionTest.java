/*
 * Runs ControladorActualizacion end to end on a test installation of version 64-linux-2.0.0 under
 * FundeWeb/2.0, using helpers from EntornoPrueba. It checks how the pending list is marked, which
 * files are left on disk, the contents of version.txt and the cancel button text.
 */
package org.um.atica.fundeweb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.ListModel;

import org.junit.Test;
import org.um.atica.fundeweb.visual.comun.ControladorVisual;
import org.um.atica.fundeweb.visual.comun.ProgresoFundeweb;

public class ActualizacionTest extends EntornoPrueba {

	/**
	 * Seeds version.txt, a file that should be deleted and a java release file, builds the pending
	 * list the same way SelectorActualizacionFundeweb does, and runs the update thread to the end.
	 */
	private ListModel<String> actualiza(File fundeweb) throws Exception {
		escribe(new File(fundeweb, "version.txt"), "64-linux-2.0.0");
		escribe(new File(fundeweb, "eclipse/obsoleto.txt"), "2.0.0");
		escribe(new File(fundeweb, "java/release"), "JAVA_VERSION=\"1.8.0_40\"\n");

		ControladorActualizacion controlador = ControladorActualizacion.getInstance();
		DefaultListModel<String> pendientes = new DefaultListModel<String>();
		for (String actualizacion : controlador.cargaActualizacionesPendientes("64-linux-2.0.0")) {
			pendientes.addElement(controlador.getVersionPadre() + "." + actualizacion);
		}
		JList<String> lista = new JList<String>(pendientes);
		controlador.setDetalleActualizacion(lista);
		controlador.setPathActualizacion(fundeweb.getPath());
		// Built only to register the progress widgets with ControladorVisual before the update
		// starts.
		new ProgresoFundeweb();
		controlador.instalaActualizaciones();
		// Waits at most 60 s; the assertions then run whether or not the thread has finished.
		controlador.getHiloActualizacion().join(60000);
		return lista.getModel();
	}

	@Test
	public void instalaLasActualizacionesPendientesEjecutaSusOperacionesYLasMarca() throws Exception {
		File fundeweb = new File(carpeta.getRoot(), "FundeWeb/2.0");
		ListModel<String> marcadas = actualiza(fundeweb);
		// Both pending updates, 2.0.1 and 2.0.2, are expected to carry the (instalada) suffix
		// afterwards.
		assertEquals(Arrays.asList("2.0.1 (instalada)", "2.0.2 (instalada)"),
				Arrays.asList(marcadas.getElementAt(0), marcadas.getElementAt(1)));
		assertFalse(new File(fundeweb, "eclipse/obsoleto.txt").exists());
		assertTrue(lee(new File(fundeweb, "java/release")).contains("1.8.0_60"));
		assertTrue(new File(fundeweb, "eclipse/plugins/fundeweb-2.0.1.txt").isFile());
		assertTrue(new File(fundeweb, "java/lib/fundeweb-2.0.2.txt").isFile());
		assertFalse(new File(fundeweb, "operaciones.xml").exists());
		assertEquals("64-linux-2.0.2", lee(new File(fundeweb, "version.txt")));
		assertEquals("Finalizar", ControladorVisual.getInstance().getCancelBtn().getText());
	}

	@Test
	public void unaDescargaFallidaSeReintentaDesdeElPrincipio() throws Exception {
		// As the test name states, a single failure of this zip must be retried from the start, so
		// the outcome matches a clean run.
		fallaDescarga("FundeWeb-2.0.2-java.zip", 1);
		File fundeweb = new File(carpeta.getRoot(), "FundeWeb/2.0");
		ListModel<String> marcadas = actualiza(fundeweb);

		assertEquals("2.0.2 (instalada)", marcadas.getElementAt(1));
		assertTrue(new File(fundeweb, "java/lib/fundeweb-2.0.2.txt").isFile());
		assertEquals("64-linux-2.0.2", lee(new File(fundeweb, "version.txt")));
	}

	@Test
	public void unaDescargaQueSiempreFallaAbortaSinMarcarLaVersion() throws Exception {
		fallaDescarga("FundeWeb-2.0.2-java.zip", 100);
		File fundeweb = new File(carpeta.getRoot(), "FundeWeb/2.0");
		ListModel<String> marcadas = actualiza(fundeweb);

		// With this zip failing every time, 2.0.1 stays marked and 2.0.2 does not, java/lib is
		// never created and version.txt keeps 64-linux-2.0.0, while the button still changes to
		// Finalizar.
		assertEquals(Arrays.asList("2.0.1 (instalada)", "2.0.2"),
				Arrays.asList(marcadas.getElementAt(0), marcadas.getElementAt(1)));
		assertFalse(new File(fundeweb, "java/lib").exists());
		assertEquals("64-linux-2.0.0", lee(new File(fundeweb, "version.txt")));
		assertEquals("Finalizar", ControladorVisual.getInstance().getCancelBtn().getText());
	}

	@Test
	public void sinActualizacionesPendientesConservaLaVersionActual() {
		ControladorActualizacion controlador = ControladorActualizacion.getInstance();
		// A version with nothing pending gives an empty list and is reported back unchanged as the
		// last installed version.
		assertTrue(controlador.cargaActualizacionesPendientes("64-linux-2.0.3").isEmpty());
		assertEquals("64-linux-2.0.3", controlador.getUltimaVersionInstalada());
	}

}
