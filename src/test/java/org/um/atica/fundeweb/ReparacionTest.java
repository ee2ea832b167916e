/*
 * Repairs only the eclipse module of a hand-built 2.0.2 installation and checks that the module is
 * restored while the java files and version.txt keep their exact text. A second test checks that a
 * repair that cannot reach the server leaves the module in place.
 */
package org.um.atica.fundeweb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.um.atica.fundeweb.visual.comun.ControladorVisual;
import org.um.atica.fundeweb.visual.comun.ProgresoFundeweb;

public class ReparacionTest extends EntornoPrueba {

	/** Repara eclipse en una instalación 2.0.2 a la que le falta eclipse.ini. */
	private File repara() throws Exception {
		File fundeweb = new File(carpeta.getRoot(), "FundeWeb/2.0");
		escribe(new File(fundeweb, "version.txt"), "64-linux-2.0.2");
		// java conserva el texto que la operación de java cambiaría.
		escribe(new File(fundeweb, "eclipse/plugins/fundeweb-2.0.1.txt"), "2.0.1");
		escribe(new File(fundeweb, "java/release"), "JAVA_VERSION=\"1.8.0_40\"\n");
		escribe(new File(fundeweb, "java/lib/fundeweb-2.0.2.txt"), "2.0.2");

		ControladorReparacion controlador = ControladorReparacion.getInstance();
		controlador.setVersionActual("64-linux-2.0.2");
		controlador.setComponentes(Arrays.asList("eclipse"));
		controlador.setPathReparacion(fundeweb.getPath());
		new ProgresoFundeweb();
		controlador.iniciaReparacion();
		controlador.getHiloRestauracion().join(60000);
		return fundeweb;
	}

	@Test
	public void restauraElModuloElegidoYSoloEjecutaSusOperaciones() throws Exception {
		File fundeweb = repara();

		String ini = lee(new File(fundeweb, "eclipse/eclipse.ini"));
		assertTrue(ini, ini.contains("-Dweblogic.usuario=fundeweb"));
		// The 2.0.1 plugin and the missing obsoleto.txt show that eclipse's update operations ran
		// after the restore.
		assertTrue(new File(fundeweb, "eclipse/plugins/fundeweb-2.0.1.txt").isFile());
		assertFalse(new File(fundeweb, "eclipse/obsoleto.txt").exists());
		// Unchanged java text shows that only the chosen module's operations ran.
		assertEquals("JAVA_VERSION=\"1.8.0_40\"\n", lee(new File(fundeweb, "java/release")));
		assertEquals("2.0.2", lee(new File(fundeweb, "java/lib/fundeweb-2.0.2.txt")));
		assertEquals("64-linux-2.0.2", lee(new File(fundeweb, "version.txt")));
		assertEquals("Finalizar", ControladorVisual.getInstance().getCancelBtn().getText());
	}

	@Test
	public void sinServidorNoBorraElModulo() throws Exception {
		// Never null, since arrancaServidorFtp sets it before any test. It is restored in finally
		// because the property is JVM-wide and later tests need the real port.
		String puerto = System.getProperty("fundeweb.ftp.puerto");
		// Ningún servidor escucha en el puerto 1 de esta máquina.
		System.setProperty("fundeweb.ftp.puerto", "1");
		File fundeweb;
		try {
			fundeweb = repara();
		} finally {
			System.setProperty("fundeweb.ftp.puerto", puerto);
		}

		// The plugin still holds the text written by repara, so the module was not deleted when
		// its download could not be fetched.
		assertEquals("2.0.1", lee(new File(fundeweb, "eclipse/plugins/fundeweb-2.0.1.txt")));
		assertEquals("Finalizar", ControladorVisual.getInstance().getCancelBtn().getText());
	}

}
