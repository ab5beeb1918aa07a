/*
 * Provides named path tests for finder visitors, each answering whether a path's switches,
 * breakers or busbars meet one condition. Many tests look only at the path's switch list through
 * TopologyUtil. The non-operational tests also read the visitor's equipment states. The
 * free-transfer tests read those states and also compare against the visitor's source equipment.
 */
package smart.smartswitch.util.topology.visitor;

import java.util.List;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.topology.Breaker;
import smart.model.topology.BusbarSection;
import smart.model.topology.ConductingEquipment;
import smart.model.topology.Path;
import smart.model.topology.Switch;
import smart.smartswitch.action.switching.sequence.util.SwitchingSequenceUtil;
import smart.smartswitch.util.topology.TopologyUtil;

public enum PathRestrictionEnum implements PathRestriction {
    /**
     * 路径中有正常断路器或熔丝刀闸，且无旁路断路器
     */
    WITH_ONLY_NORMAL_BREAKER_OR_FUSE_SWITCH {
        @Override
        public boolean matches(AbstractFinderVisitor context, Path path) {
            // Needs at least one normal breaker or fuse switch, and any bypass breaker anywhere on
            // the path rejects it.
            return (TopologyUtil.hasNormalBreaker(path.getSwitches()) || TopologyUtil.hasFuseSwitch(path.getSwitches()))
                    && !TopologyUtil.hasBypassBreaker(path.getSwitches());
        }
    },
    /**
     * 路径中只有唯一的旁路断路器
     */
    WITH_ONLY_BYPASS_BREAKER {
        @Override
        public boolean matches(AbstractFinderVisitor context, Path path) {
            // Needs exactly one breaker on the path, a bypass breaker among its switches, and no
            // fuse switch. A second breaker of any kind makes it fail.
            return path.getBreakers().size() == 1 && TopologyUtil.hasBypassBreaker(path.getSwitches())
                    && !TopologyUtil.hasFuseSwitch(path.getSwitches());
        }
    },
    /**
     * 路径中只有熔丝刀闸
     */
    WITH_ONLY_FUSE_SWITCH {
        @Override
        public boolean matches(AbstractFinderVisitor context, Path path) {
            // Other switch kinds may sit on the path too. Only a breaker rules it out.
            return TopologyUtil.hasFuseSwitch(path.getSwitches()) && !TopologyUtil.hasBreaker(path.getSwitches());
        }
    },
    /**
     * 路径中只有旁路刀闸
     */
    WITH_ONLY_BYPASS_SWITCH {
        @Override
        public boolean matches(AbstractFinderVisitor context, Path path) {
            // Needs a bypass switch and no breaker of any kind.
            return TopologyUtil.hasBypassSwitch(path.getSwitches()) && !TopologyUtil.hasBreaker(path.getSwitches());
        }
    },
    /**
     * 路径中包含旁路断路器
     */
    WITH_BYPASS_BREAKER {
        @Override
        public boolean matches(AbstractFinderVisitor context, Path path) {
            return TopologyUtil.hasBypassBreaker(path.getSwitches());
        }
    },
    /**
     * 路径中包含旁路刀闸
     */
    WITH_BYPASS_SWITCH {
        @Override
        public boolean matches(AbstractFinderVisitor context, Path path) {
            return TopologyUtil.hasBypassSwitch(path.getSwitches());
        }
    },
    /**
     * 路径连接至任一母线
     */
    WITH_BUSBAR {
        @Override
        public boolean matches(AbstractFinderVisitor context, Path path) {
            // Matches as soon as any busbar is found on the path. Which busbar it is does not
            // matter.
            return SwitchingSequenceUtil.getFirstBusbarFromPath(path) != null;
        }
    },
    /**
     * 路径中有未转带设备的旁路断路器
     */
    WITH_FREE_BYPASS_BREAKER_FOR_TRANSFER {
        @Override
        public boolean matches(AbstractFinderVisitor context, Path path) {
            // Only one bypass breaker is examined, whichever one filterBypassBreaker returns. A
            // path without one never matches.
            Breaker bypassBreaker = TopologyUtil.filterBypassBreaker(path.getSwitches());
            if (bypassBreaker != null) {
                // setSwitchState is called on a new states object built from the context's states,
                // not on the context's own object, and only for the bypassed-equipment lookup
                // below.
                EquipmentCandidateStates states = new EquipmentCandidateStates(context.getStates());
                states.setSwitchState(bypassBreaker, false);

                ConductingEquipment bypassedEquipment = SwitchingSequenceUtil.findBypassedEquipment(bypassBreaker,
                        states);
                // The breaker counts as free when it bypasses nothing, or when what it bypasses is
                // the visitor's own source equipment.
                return bypassedEquipment == null || bypassedEquipment.equals(context.getSourceEquipment());
            }
            return false;
        }
    },
    /**
     * 路径中有未转带设备的母线
     */
    WITH_FREE_TRANSFER_BUSBAR {
        @Override
        public boolean matches(AbstractFinderVisitor context, Path path) {
            BusbarSection transferBusbar = SwitchingSequenceUtil.getFirstBusbarFromPath(path);
            if (transferBusbar != null) {
                ConductingEquipment transferredEquipment = SwitchingSequenceUtil
                        .findEquipmentUnprotectingBusbar(transferBusbar, context.getStates());
                // Free when findEquipmentUnprotectingBusbar finds nothing or finds the visitor's
                // source equipment. Here the context's states are used unchanged.
                return transferredEquipment == null || transferredEquipment.equals(context.getSourceEquipment());
            }
            return false;
        }
    },
    /**
     * 路径中无任何保护设备
     */
    WITHOUT_PROTECTION {
        @Override
        public boolean matches(AbstractFinderVisitor context, Path path) {
            // Negation of hasProtection over the path's switches, so a single protection switch
            // fails the path.
            return !TopologyUtil.hasProtection(path.getSwitches());
        }
    },
    /**
     * 路径中无母线，或母线直接连接至路径起点
     */
    WITHOUT_BUSBAR {
        @Override
        public boolean matches(AbstractFinderVisitor context, Path path) {
            // Uses the last busbar on the path, unlike the first-busbar checks above. For example,
            // a path whose final busbar is connected to its first equipment still matches.
            BusbarSection busbar = SwitchingSequenceUtil.getLastBusbarFromPath(path);
            return busbar == null || busbar.isConnectedTo(path.getFirst());
        }
    },
    /**
     * 路径中无母线，或母线上无未受保护的设备
     */
    WITHOUT_UNPROTECTED_BUSBAR {
        @Override
        public boolean matches(AbstractFinderVisitor context, Path path) {
            // Only the first busbar on the path is checked. Later busbars are not examined.
            BusbarSection busbar = SwitchingSequenceUtil.getFirstBusbarFromPath(path);
            return busbar == null
                    || SwitchingSequenceUtil.findEquipmentUnprotectingBusbar(busbar, context.getStates()) == null;
        }
    },
    /**
     * 路径中无旁路刀闸
     */
    WITHOUT_BYPASS_SWITCH {
        @Override
        public boolean matches(AbstractFinderVisitor context, Path path) {
            return !TopologyUtil.hasBypassSwitch(path.getSwitches());
        }
    },
    /**
     * 路径中无熔丝刀闸
     */
    WITHOUT_FUSE_SWITCH {
        @Override
        public boolean matches(AbstractFinderVisitor context, Path path) {
            return !TopologyUtil.hasFuseSwitch(path.getSwitches());
        }
    },
    /**
     * 路径中无旁路断路器
     */
    WITHOUT_BYPASS_BREAKER {
        @Override
        public boolean matches(AbstractFinderVisitor context, Path path) {
            return !TopologyUtil.hasBypassBreaker(path.getSwitches());
        }
    },
    /**
     * 路径中无中央断路器
     */
    WITHOUT_CENTRAL_BREAKER {
        @Override
        public boolean matches(AbstractFinderVisitor context, Path path) {
            return !TopologyUtil.hasCentralBreaker(path.getSwitches());
        }
    },
    /**
     * 路径中无常规断路器
     */
    WITHOUT_NORMAL_BREAKER {
        @Override
        public boolean matches(AbstractFinderVisitor context, Path path) {
            return !TopologyUtil.hasNormalBreaker(path.getSwitches());
        }
    },
    /**
     * 路径中无异常设备
     */
    WITHOUT_NON_OPERATIONAL_EQUIPMENT {
        @Override
        public boolean matches(AbstractFinderVisitor context, Path path) {
            // Checks every equipment on the path, not just switches, against the context's states.
            return !TopologyUtil.hasNonOperationalEquipments(path.getPathEquipments(), context.getStates());
        }
    },
    /**
     * 路径中无异常开关
     */
    WITHOUT_NON_OPERATIONAL_SWITCH {
        @Override
        public boolean matches(AbstractFinderVisitor context, Path path) {
            // Unlike the equipment-wide variant above, this tests only switches.
            return !TopologyUtil.hasNonOperationalEquipments(path.getSwitches(), context.getStates());
        }
    },
    /**
     * 路径中无异常断开的开关
     */
    WITHOUT_NON_OPERATIONAL_OPENED_SWITCH {
        @Override
        public boolean matches(AbstractFinderVisitor context, Path path) {
            // The open/closed split follows the context's states, so the same path can pass or
            // fail depending on the visitor's states.
            List<Switch> openedSwitches = TopologyUtil.filterOpenedSwitches(path.getSwitches(), context.getStates());
            return !TopologyUtil.hasNonOperationalEquipments(openedSwitches, context.getStates());
        }
    },
    /**
     * 路径中无异常闭合的开关
     */
    WITHOUT_NON_OPERATIONAL_CLOSED_SWITCH {
        @Override
        public boolean matches(AbstractFinderVisitor context, Path path) {
            List<Switch> closedSwitches = TopologyUtil.filterClosedSwitches(path.getSwitches(), context.getStates());
            // Closed switches are chosen by the context's states, then tested against those same
            // states for non-operational status.
            return !TopologyUtil.hasNonOperationalEquipments(closedSwitches, context.getStates());
        }
    };
}
