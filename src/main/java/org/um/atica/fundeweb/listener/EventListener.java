package org.um.atica.fundeweb.listener;

import java.util.EventObject;

/**
 * Receptor de los eventos que los hilos de instalación envían a la parte visual.
 */
public abstract class EventListener {

	public abstract void notify(EventObject event);

}
