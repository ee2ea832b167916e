/*
 * Checks FicherosUtil: an unreadable zip aborts with AbortOperationException, and deleting a
 * folder advances progress bar CERO once per file.
 */
package org.um.atica.fundeweb.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;

import org.junit.Test;
import org.um.atica.fundeweb.EntornoPrueba;
import org.um.atica.fundeweb.exceptions.AbortOperationException;
import org.um.atica.fundeweb.listener.BarraProgresoListener;
import org.um.atica.fundeweb.visual.comun.ControladorVisual;
import org.um.atica.fundeweb.visual.comun.ControladorVisual.BarraProgreso;
import org.um.atica.fundeweb.visual.comun.ProgresoFundeweb;

public class FicherosUtilTest extends EntornoPrueba {

	@Test(expected = AbortOperationException.class)
	public void unZipIlegibleAbortaParaQueSeReintente() throws Exception {
		File zip = new File(carpeta.getRoot(), "FundeWeb-2.0.0-eclipse.zip");
		escribe(zip, "no es un zip");
		// The text written above is not a valid zip, so extraction must abort rather than return.
		FicherosUtil.descomprime(zip, carpeta.getRoot(), null, BarraProgreso.UNO);
	}

	@Test
	public void borrarUnModuloAvanzaLaBarraCeroUnPasoPorFichero() throws Exception {
		File modulo = new File(carpeta.getRoot(), "eclipse");
		escribe(new File(modulo, "eclipse.ini"), "a");
		escribe(new File(modulo, "plugins/uno.txt"), "b");
		escribe(new File(modulo, "plugins/dos/tres.txt"), "c");
		new ProgresoFundeweb();
		ControladorVisual.getInstance().initBarraProgreso(BarraProgreso.CERO, 0, 0, 10);

		FicherosUtil.borrarFicheroDirectorio(modulo, new BarraProgresoListener());

		assertFalse(modulo.exists());
		// The tree has three files and three folders (eclipse, plugins, plugins/dos); the value 3
		// shows that folders add no step.
		assertEquals(3, ControladorVisual.getInstance().getBarraInstalacionParcialCero().getValue());
	}

}
