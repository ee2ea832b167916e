/*
 * Checks that ConfiguradorUtil replaces the path and password placeholders in eclipse.ini, and
 * that EntornoUtil maps os.name and os.arch to the names the server's folders use.
 */
package org.um.atica.fundeweb.util;

import static org.junit.Assert.assertEquals;

import java.io.File;

import org.junit.Test;
import org.um.atica.fundeweb.EntornoPrueba;

public class ConfiguracionTest extends EntornoPrueba {

	@Test
	public void unaRutaDeWindowsSeEscribeConBarrasNormalesEInvertidas() throws Exception {
		File ini = new File(carpeta.getRoot(), "eclipse/eclipse.ini");
		escribe(ini, "@RUTA_INSTALACION@|@RUTA_INSTALACION_WINDOWS@|@PASSWORD_DOMINIO@");

		ConfiguradorUtil.getInstance().configuraInstalacion("C:\\desarrollo\\fw", carpeta.getRoot().getPath(), null);

		// With C:\desarrollo\fw, @RUTA_INSTALACION@ becomes C:/desarrollo/fw/ and the Windows form
		// becomes C:\desarrollo\fw\, both with a trailing separator.
		assertEquals("C:/desarrollo/fw/|C:\\desarrollo\\fw\\|" + Constantes.PASSWORD_DOMINIO, lee(ini).trim());
	}

	@Test
	public void elEquipoSeNombraComoLasCarpetasDelServidor() {
		String so = System.getProperty("os.name");
		String arquitectura = System.getProperty("os.arch");
		try {
			System.setProperty("os.name", "Windows 10");
			System.setProperty("os.arch", "x86");
			assertEquals("windows", EntornoUtil.getSO());
			assertEquals("32", EntornoUtil.getArquitectura());
			System.setProperty("os.name", "Linux");
			System.setProperty("os.arch", "amd64");
			assertEquals("linux", EntornoUtil.getSO());
			assertEquals("64", EntornoUtil.getArquitectura());
		} finally {
			System.setProperty("os.name", so);
			System.setProperty("os.arch", arquitectura);
		}
	}

}
