/*
 * Turns progress-bar events into calls on the ControladorVisual singleton. The static
 * notifyBarraProgresoEvent overloads wrap the target bar, the event type and an optional value,
 * label, minimum and maximum into a BarraProgresoEvent and hand it to a listener. notify then
 * dispatches on the event type to the matching ControladorVisual method, passing the bar taken
 * from the event source. The shorter overloads fill the unused fields with null and all funnel
 * into the seven-argument one.
 */
package org.um.atica.fundeweb.listener;

import java.util.EventObject;

import org.um.atica.fundeweb.listener.BarraProgresoEvent.BarraProgresoEventType;
import org.um.atica.fundeweb.visual.comun.ControladorVisual;
import org.um.atica.fundeweb.visual.comun.ControladorVisual.BarraProgreso;

public class BarraProgresoListener extends EventListener {

    @Override
    public void notify(EventObject event) {
        // Any EventObject that is not a BarraProgresoEvent is ignored.
        if (event instanceof BarraProgresoEvent) {
        BarraProgresoEvent barraProgresoEvent = (BarraProgresoEvent) event;
            switch(barraProgresoEvent.getEventType()) {
                case RESET:
                    ControladorVisual.getInstance().resetBarraProgreso(getSource(barraProgresoEvent));
                    break;
                case INIT:
                    // INIT reads valor, minimo, maximo and label. Only the seven-argument
                    // overload supplies minimo and maximo; the shorter ones pass null for both.
                    ControladorVisual.getInstance().initBarraProgreso(getSource(barraProgresoEvent), 
                                                                                barraProgresoEvent.getValor(),
                                                                                barraProgresoEvent.getMinimo(),
                                                                                barraProgresoEvent.getMaximo(),
                                                                                barraProgresoEvent.getLabel());
                    break;
                case INCREMENT:
                    // INCREMENT adds valor to the bar rather than setting it; the threads send 1
                    // to advance TOTAL by one step.
                    ControladorVisual.getInstance().incrementaBarraInstalacion(getSource( barraProgresoEvent), barraProgresoEvent.getValor());
                    break;
                case VIEW_MAXIMUN:
                    ControladorVisual.getInstance().viewMaximunValuetBarraProgreso(getSource(barraProgresoEvent));
                    break;
                case SET_LABEL:
                    ControladorVisual.getInstance().setTextoLblBarraProgreso(getSource(barraProgresoEvent), barraProgresoEvent.getLabel());
                    break;
                // Any other event type does nothing.
                default:
                    break;
            }
        }
    }
    
    /**
     * The event source must be a BarraProgreso; any other source object makes this cast throw
     * ClassCastException.
     */
    public BarraProgreso getSource(BarraProgresoEvent event) {
        return (BarraProgreso) event.getSource();
    }
    
    public static void notifyBarraProgresoEvent(EventListener eventListener,
            BarraProgreso barraProgreso, BarraProgresoEventType eventType) {
        // For types that carry no payload, such as RESET and VIEW_MAXIMUN; value, label, minimum
        // and maximum are all null.
        notifyBarraProgresoEvent(eventListener, barraProgreso, eventType, null, null, null, null);
    }

    public static void notifyBarraProgresoEvent(EventListener eventListener,
            BarraProgreso barraProgreso, BarraProgresoEventType eventType, String label) {
        // Label-only form, used with SET_LABEL.
        notifyBarraProgresoEvent(eventListener, barraProgreso, eventType, null, label, null, null);
    }

    public static void notifyBarraProgresoEvent(EventListener eventListener,
            BarraProgreso barraProgreso, BarraProgresoEventType eventType, Integer valor) {
        // Value-only form, used with INCREMENT.
        notifyBarraProgresoEvent(eventListener, barraProgreso, eventType, valor, null, null, null);
    }

    public static void notifyBarraProgresoEvent(EventListener eventListener,
            BarraProgreso barraProgreso, BarraProgresoEventType eventType,
            Integer valor, String label, Integer minimo, Integer maximo) {
        // A null listener turns the whole call into a no-op, so callers need not check for one.
        if (eventListener != null) {
            eventListener.notify(new BarraProgresoEvent(
                    barraProgreso, eventType, valor, label, minimo, maximo));
        }
    }
}
