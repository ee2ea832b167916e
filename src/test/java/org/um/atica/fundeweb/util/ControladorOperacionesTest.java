/*
 * Runs an operations XML through ControladorOperaciones and checks that each module list selects
 * only its own operations, and that a truncated XML aborts.
 */
package org.um.atica.fundeweb.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.um.atica.fundeweb.EntornoPrueba;
import org.um.atica.fundeweb.exceptions.AbortOperationException;
import org.um.atica.fundeweb.visual.comun.ProgresoFundeweb;

public class ControladorOperacionesTest extends EntornoPrueba {

	@Test
	public void servidoresDejaLasOperacionesDeDominios() throws Exception {
		File raiz = carpeta.getRoot();
		File servidor = new File(raiz, "FundeWeb/2.0/servidores/wls1212_dev/server.txt");
		File dominio = new File(raiz, "FundeWeb/2.0/servidores/wls1212_dev/dominios/fundeweb/config.xml");
		File java = new File(raiz, "FundeWeb/2.0/java/release");
		escribe(servidor, "puerto=7001");
		escribe(dominio, "puerto=7001");
		escribe(java, "puerto=7001");
		// The domain file lies under the servidores path, yet the SERVIDORES run keeps it and only
		// the DOMINIOS run deletes it, so operations are picked by module rather than by path.
		File operaciones = new File(raiz, "operaciones.xml");
		escribe(operaciones, "<operaciones>"
				+ "<delete path=\"FundeWeb/2.0/servidores/wls1212_dev/dominios/fundeweb/config.xml\"/>"
				+ "<delete path=\"FundeWeb/2.0/java/release\"/>"
				+ "<replaceOnFile file=\"FundeWeb/2.0/servidores/wls1212_dev/server.txt\">"
				+ "<search>7001</search><replace>7002</replace></replaceOnFile>"
				+ "</operaciones>");
		new ProgresoFundeweb();

		// Only replaceOnFile applies here: 7001 becomes 7002 in server.txt, while both deletes are
		// skipped.
		ControladorOperaciones.ejecutaOperaciones(Arrays.asList(Constantes.MODULO_SERVIDORES), operaciones,
				raiz.getPath());

		assertEquals("puerto=7002", lee(servidor));
		assertTrue(dominio.exists());
		assertTrue(java.exists());

		ControladorOperaciones.ejecutaOperaciones(Arrays.asList(Constantes.MODULO_DOMINIOS), operaciones,
				raiz.getPath());

		assertFalse(dominio.exists());
		// java/release belongs to neither module, so it survives both runs.
		assertTrue(java.exists());
	}

	@Test(expected = AbortOperationException.class)
	public void unFicheroDeOperacionesMalFormadoAborta() throws Exception {
		File operaciones = new File(carpeta.getRoot(), "operaciones.xml");
		escribe(operaciones, "<operaciones><delete path=");

		// The two-argument overload takes no module list; the XML ends partway through an
		// attribute.
		ControladorOperaciones.ejecutaOperaciones(operaciones, carpeta.getRoot().getPath());
	}

}
