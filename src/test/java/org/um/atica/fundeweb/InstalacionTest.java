/*
 * Runs the full installation into the temporary folder against the stub FTP server and checks the
 * result. A successful run applies the base version and its updates and fills in eclipse.ini. A
 * run whose java download keeps failing leaves the folder empty and starts no update.
 */
package org.um.atica.fundeweb;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;
import org.um.atica.fundeweb.visual.comun.ControladorVisual;
import org.um.atica.fundeweb.visual.comun.ProgresoFundeweb;

public class InstalacionTest extends EntornoPrueba {

	/**
	 * Waits at most 60 s. Join returns silently on timeout, so a hung installation shows up as
	 * failed assertions rather than as an error.
	 */
	private void instala() throws InterruptedException {
		ControladorInstalacion controlador = ControladorInstalacion.getInstance();
		controlador.cargaConfiguracionInstalador();
		controlador.setCreaAD(false);
		controlador.crearEntornoFundeWeb(carpeta.getRoot().getPath());
		new ProgresoFundeweb();
		controlador.instalaFundeWeb();
		controlador.getHiloInstalacion().join(60000);
	}

	@Test
	public void instalaLaVersionBaseConSusActualizacionesYConfiguraLosFicheros() throws Exception {
		instala();
		ControladorActualizacion.getInstance().getHiloActualizacion().join(60000);

		File fundeweb = new File(carpeta.getRoot(), "FundeWeb/2.0");
		assertTrue(new File(fundeweb, "java/release").isFile());
		assertTrue(new File(fundeweb, "eclipse/plugins/fundeweb-2.0.1.txt").isFile());
		assertTrue(new File(fundeweb, "java/lib/fundeweb-2.0.2.txt").isFile());
		assertFalse(new File(fundeweb, "eclipse/obsoleto.txt").exists());
		assertEquals("64-linux-2.0.2", lee(new File(fundeweb, "version.txt")));
		// Only the FundeWeb folder may remain at the root, so nothing downloaded is left beside
		// it.
		assertArrayEquals(new String[] { "FundeWeb" }, carpeta.getRoot().list());

		String ini = lee(new File(fundeweb, "eclipse/eclipse.ini"));
		// No placeholder of the form @NAME@ may remain after configuration.
		assertFalse(ini, ini.contains("@"));
		assertTrue(ini, ini.contains(carpeta.getRoot().getPath() + "/FundeWeb/2.0/java/bin/javaw.exe"));
		assertTrue(ini, ini.contains("-Dweblogic.usuario=fundeweb"));
		assertTrue(ini, ini.contains("-Dweblogic.url=t3://localhost:7001"));
		assertEquals("Finalizar", ControladorVisual.getInstance().getCancelBtn().getText());
	}

	@Test
	public void unaInstalacionAbortadaNoSigueConLasActualizaciones() throws Exception {
		// 100 pending failures keep repeated attempts to fetch the java zip failing.
		fallaDescarga("FundeWeb-2.0.0-java.zip", 100);
		Thread actualizacionAnterior = ControladorActualizacion.getInstance().getHiloActualizacion();
		instala();

		// The same thread object before and after means the aborted installation started no update
		// thread; both may be null.
		assertSame(actualizacionAnterior, ControladorActualizacion.getInstance().getHiloActualizacion());
		assertArrayEquals(new String[0], carpeta.getRoot().list());
		assertEquals("Finalizar", ControladorVisual.getInstance().getCancelBtn().getText());
	}

}
