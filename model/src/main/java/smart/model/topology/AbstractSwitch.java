/*
 * Base switch whose open, normal-open and type flags live in the inherited property map, and whose
 * open flag is also mirrored in a field that isOpen reads. Each incoming event goes first to a
 * SwitchStateHistory bound to this switch. It may then change the open state and mark the switch
 * supervised, and finally it joins the equipment's event list. The open flags and timestamps of
 * the latest PDS, SDE and ALR events are kept as properties. Their time getters hide any value
 * older than one hour of simulated time.
 */
package smart.model.topology;

import smart.model.scada.Event;
import smart.model.scada.Mnemonic;
import smart.util.CalendarManager;
import smart.util.SmartCalendar;

public abstract class AbstractSwitch extends ConductingEquipmentImpl implements Switch {

    private static final String OPEN = "open";
    private static final String NORMAL_OPEN = "normalOpen";
    private static final String SWITCH_TYPE = "stype";
    private SwitchStateHistory history = new SwitchStateHistory(this);
    private boolean supervised = false;
    private Terminal terminal1;
    private Terminal terminal2;
    private boolean open;
    private static final String IS_OPEN_LASTED_PDS_EVENT = "IS_OPEN_LASTED_PDS_EVENT";
    private static final String TIME_LASTED_PDS_EVENT = "TIME_LASTED_PDS_EVENT";
    private static final String IS_OPEN_LASTED_SDE_EVENT = "IS_OPEN_LASTED_SDE_EVENT";
    private static final String TIME_LASTED_SDE_EVENT = "TIME_LASTED_SDE_EVENT";
    private static final String IS_OPEN_LASTED_ALR_EVENT = "IS_OPEN_LASTED_ALR_EVENT";
    private static final String TIME_LASTED_ALR_EVENT = "TIME_LASTED_ALR_EVENT";

    /**
     * Seeds the map so the casts in isNormalOpen and getType find a value. The open field already
     * defaults to false, which matches.
     */
    public AbstractSwitch() {
        set(OPEN, false);
        set(NORMAL_OPEN, false);
        set(SWITCH_TYPE, SwitchTypeEnum.NORMAL);
    }

    @Override
    public boolean isNormalOpen() {
        return (Boolean) get(NORMAL_OPEN);
    }

    @Override
    public void setNormalOpen(boolean normalOpen) {
        set(NORMAL_OPEN, normalOpen);
        // Setting the normal position also moves the current position to it, so
        // setNormalOpen(true) leaves isOpen() true.
        setOpen(normalOpen);
    }

    @Override
    public boolean isOpen() {
        return open;
    }

    @Override
    public void setOpen(boolean open) {
        // Updates both the field and the OPEN property, so the two copies stay in step.
        this.open = open;
        set(OPEN, open);
    }

    public void setType(SwitchTypeEnum type) {
        set(SWITCH_TYPE, type);
    }

    @Override
    public SwitchTypeEnum getType() {
        return (SwitchTypeEnum) get(SWITCH_TYPE);
    }

    @Override
    public boolean isBypass() {
        // Fuses count as bypass switches, along with switches typed BYPASS.
        return get(SWITCH_TYPE).equals(SwitchTypeEnum.BYPASS) || isFuse();
    }

    @Override
    public boolean isGround() {
        return get(SWITCH_TYPE).equals(SwitchTypeEnum.GROUND);
    }

    public boolean isFuse() {
        return get(SWITCH_TYPE).equals(SwitchTypeEnum.FUSE);
    }

    /**
     * @return primeiro terminal do switch
     */
    @Override
    public Terminal getTerminal1() {
        return terminal1;
    }

    /**
     * @return segundo terminal do switch
     */
    @Override
    public Terminal getTerminal2() {
        return terminal2;
    }

    @Override
    public void addEvent(Event event) {
        // Atualiza o histórico e adiciona o evento seguindo a lógica padrão do equipamento
        history.processEvent(event);
        // Only plain OPEN and CLOSE events mark the switch supervised. The manual-input variants
        // change the position without doing so.
        if (Mnemonic.OPEN.equals(event.getMnemonic()) || Mnemonic.CLOSE.equals(event.getMnemonic())) {
            setSupervised(true);
        }
        // The position changes only when the event disagrees with the current state, so a repeated
        // OPEN on an open switch leaves it as it is. The event is still passed on to the base
        // class below.
        if (Mnemonic.OPEN.equals(event.getMnemonic()) && !isOpen()) {
            setOpen(true);
        } else if (Mnemonic.CLOSE.equals(event.getMnemonic()) && isOpen()) {
            setOpen(false);
        } else if (Mnemonic.OPEN_FROMMANUALINPUT.equals(event.getMnemonic()) && !isOpen()) {
            setOpen(true);
        } else if (Mnemonic.CLOSE_FROMMANUALINPUT.equals(event.getMnemonic()) && isOpen()) {
            setOpen(false);
        }
        super.addEvent(event);
    }

    @Override
    public boolean isCentral() {
        return get(SWITCH_TYPE).equals(SwitchTypeEnum.CENTRAL);
    }

    @Override
    public boolean isNormal() {
        return get(SWITCH_TYPE).equals(SwitchTypeEnum.NORMAL);
    }

    @Override
    public boolean isSupervised() {
        return supervised;
    }

    @Override
    public void setSupervised(boolean supervised) {
        this.supervised = supervised;
    }

    @Override
    public SwitchStateHistory getStateHistory() {
        return history;
    }

    @Override
    public void reset() {
        super.reset();
        history.reset();
    }

    @Override
    public void forceReset() {
        super.forceReset();
        // super.forceReset clears the events and already dispatches to this class's reset, so the
        // history has been reset once before this explicit call. The full history reset comes
        // last.
        reset();
        history.forceReset();
    }
    
	@Override
	public Boolean isOpenInLastedPdsEvent() {
		return (Boolean)get(IS_OPEN_LASTED_PDS_EVENT);
	}
	
	@Override
	public void setOpenInLastedPdsEvent(Boolean isOpen) {
		set(IS_OPEN_LASTED_PDS_EVENT, isOpen);
	}
	
	@Override
	public Boolean isOpenInLastedSdeEvent() {
		return (Boolean)get(IS_OPEN_LASTED_SDE_EVENT);
	}
	
	@Override
	public void setOpenInLastedSdeEvent(Boolean isOpen) {
		set(IS_OPEN_LASTED_SDE_EVENT, isOpen);
	}
	
	@Override
	public Boolean isOpenInLastedAlrEvent() {
		return (Boolean)get(IS_OPEN_LASTED_ALR_EVENT);
	}
	
	@Override
	public void setOpenInLastedAlrEvent(Boolean isOpen) {
		set(IS_OPEN_LASTED_ALR_EVENT, isOpen);
	}
	
	@Override
	public Long getTimeLastedPdsEvent() {
		return getTimeProperty(TIME_LASTED_PDS_EVENT);
	}
	
	@Override
	public void setTimeLastedPdsEvent(Long time) {
		set(TIME_LASTED_PDS_EVENT, time);
	}
	
	@Override
	public Long getTimeLastedSdeEvent() {
		return getTimeProperty(TIME_LASTED_SDE_EVENT);
	}
	
	@Override
	public void setTimeLastedSdeEvent(Long time) {
		set(TIME_LASTED_SDE_EVENT, time);
	}
	
	@Override
	public Long getTimeLastedAlrEvent() {
		return getTimeProperty(TIME_LASTED_ALR_EVENT);
	}
	
	@Override
	public void setTimeLastedAlrEvent(Long time) {
		set(TIME_LASTED_ALR_EVENT, time);
	}
	
	// Retorna o tempo gravado na propriedade, ou null se ele tiver mais de uma hora
	private Long getTimeProperty(String property) {		
		Long time = (Long)get(property);
		
		if (time == null)
			return null;
		
		SmartCalendar now = CalendarManager.getInstance().getSimulatedTime();
		SmartCalendar calendar = null;
		calendar = new SmartCalendar(time.longValue());
		
		// When now.diff(stored) exceeds SmartCalendar.HOUR, the stored time is treated as stale
		// and null is returned. The property itself is left in place.
		if (now.diff(calendar) > SmartCalendar.HOUR)
			return null;
		else
			return time;
	}
}
