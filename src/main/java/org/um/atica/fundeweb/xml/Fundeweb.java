package org.um.atica.fundeweb.xml;

/**
 * Opciones del instalador que guarda ControladorInstalacion. Ninguna se lee todavía.
 */
public class Fundeweb {

}
