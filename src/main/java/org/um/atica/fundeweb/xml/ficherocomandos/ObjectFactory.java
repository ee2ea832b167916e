/*
 * JAXB registry that maps the unqualified root element operaciones to OperacionType, so
 * operaciones.xml can be read and written through this package.
 */
package org.um.atica.fundeweb.xml.ficherocomandos;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * Registro JAXB del paquete: declara el elemento raíz &lt;operaciones&gt;.
 */
@XmlRegistry
public class ObjectFactory {

	@XmlElementDecl(name = "operaciones")
	public JAXBElement<OperacionType> createOperaciones(OperacionType operaciones) {
		return new JAXBElement<OperacionType>(new QName("operaciones"), OperacionType.class, operaciones);
	}

}
