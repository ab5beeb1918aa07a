/*
 * Provides named search criteria for finder visitors, each judging the visited equipment or its
 * path. Every SKIP constant returns false from shouldFinish, and FINISH_ON_BUSBAR returns false
 * from shouldSkip, so each constant plays only one role. The open-switch and non-operational
 * criteria read the visitor's equipment states. The voltage-level and busbar criteria compare
 * against the visitor's source equipment.
 */
package smart.smartswitch.util.topology.visitor;

import smart.model.topology.ConductingEquipment;
import smart.model.topology.EquipmentTypeEnum;
import smart.model.topology.Path;
import smart.model.topology.SimpleSwitch;
import smart.model.topology.Switch;
import smart.smartswitch.util.topology.TopologyUtil;

public enum SearchCriteriaEnum implements SearchCriteria {
    /**
     * 当前设备与源设备位于不同电压等级
     */
    SKIP_ON_OTHER_VOLTAGE_LEVELS {
        @Override
        public boolean shouldFinish(AbstractFinderVisitor context, ConductingEquipment currentEquipment, Path path) {
            return false;
        }

        @Override
        public boolean shouldSkip(AbstractFinderVisitor context, ConductingEquipment currentEquipment, Path path) {
            // With no source equipment this criterion skips nothing. Otherwise any equipment at a
            // different voltage level than the source is skipped.
            return context.getSourceEquipment() != null
                    && !TopologyUtil.hasSameVoltageLevel(currentEquipment, context.getSourceEquipment());
        }
    },
    /**
     * 开关断开
     */
    SKIP_ON_OPEN_SWITCHES {
        @Override
        public boolean shouldFinish(AbstractFinderVisitor context, ConductingEquipment currentEquipment, Path path) {
            return false;
        }

        @Override
        public boolean shouldSkip(AbstractFinderVisitor context, ConductingEquipment currentEquipment, Path path) {
            // Whether a switch is open comes from the context's states, so which switches are
            // skipped depends on the visitor's states.
            return currentEquipment instanceof Switch && context.getStates().isOpen((Switch) currentEquipment);
        }
    },
    /**
     * 断路器
     */
    SKIP_ON_BREAKERS {
        @Override
        public boolean shouldFinish(AbstractFinderVisitor context, ConductingEquipment currentEquipment, Path path) {
            return false;
        }

        @Override
        public boolean shouldSkip(AbstractFinderVisitor context, ConductingEquipment currentEquipment, Path path) {
            return TopologyUtil.isBreaker(currentEquipment);
        }
    },
    /**
     * 跳过断开的简单开关
     */
    SKIP_ON_OPEN_SIMPLE_SWITCHES {
        @Override
        public boolean shouldFinish(AbstractFinderVisitor context, ConductingEquipment currentEquipment, Path path) {
            return false;
        }

        @Override
        public boolean shouldSkip(AbstractFinderVisitor context, ConductingEquipment currentEquipment, Path path) {
            // Works like SKIP_ON_OPEN_SWITCHES, but is limited to equipment that TopologyUtil
            // treats as simple switches.
            return TopologyUtil.isSimpleSwitch(currentEquipment)
                    && context.getStates().isOpen((SimpleSwitch) currentEquipment);
        }
    },
    /**
     * 跳过旁路开关
     */
    SKIP_ON_BYPASS_SWITCHES {
        @Override
        public boolean shouldFinish(AbstractFinderVisitor context, ConductingEquipment currentEquipment, Path path) {
            return false;
        }

        @Override
        public boolean shouldSkip(AbstractFinderVisitor context, ConductingEquipment currentEquipment, Path path) {
            return TopologyUtil.isBypassSwitch(currentEquipment);
        }
    },
    /**
     * 路径中出现连续的简单开关（中间无断路器）时跳过
     */
    SKIP_ON_CONSECUTIVE_SIMPLE_SWITCHES {
        @Override
        public boolean shouldFinish(AbstractFinderVisitor context, ConductingEquipment currentEquipment, Path path) {
            return false;
        }

        @Override
        public boolean shouldSkip(AbstractFinderVisitor context, ConductingEquipment currentEquipment, Path path) {
            // Ignores the current equipment and looks only at the path's switches.
            return hasConsecutiveSimpleSwitches(path);
        }
    },
    /**
     * 跳过母线及连接至母线的设备，不退出
     */
    SKIP_ON_BUSBAR {
        @Override
        public boolean shouldFinish(AbstractFinderVisitor context, ConductingEquipment currentEquipment, Path path) {
            return false;
        }

        @Override
        public boolean shouldSkip(AbstractFinderVisitor context, ConductingEquipment currentEquipment, Path path) {
            // Busbar sections other than the source are skipped, and so is any equipment connected
            // to a busbar section.
            return currentEquipment != context.getSourceEquipment()
                    && currentEquipment.getEquipmentType() == EquipmentTypeEnum.BUSBARSECTION
                    || currentEquipment.isConnectedTo(EquipmentTypeEnum.BUSBARSECTION);
        }
    },
    /**
     * 异常设备
     */
    SKIP_NON_OPERATIONAL_EQUIPMENTS {
        @Override
        public boolean shouldFinish(AbstractFinderVisitor context, ConductingEquipment currentEquipment, Path path) {
            return false;
        }

        @Override
        public boolean shouldSkip(AbstractFinderVisitor context, ConductingEquipment currentEquipment, Path path) {
            // Non-operational status comes from the context's states, not from the equipment
            // alone.
            return TopologyUtil.isNonOperational(currentEquipment, context.getStates());
        }
    },
    /**
     * 到达一个母线后退出搜索
     */
    FINISH_ON_BUSBAR {
        @Override
        public boolean shouldFinish(AbstractFinderVisitor context, ConductingEquipment currentEquipment, Path path) {
            // The source itself never triggers a finish, so a search that starts on a busbar can
            // leave it. The comparison is by reference, not equals.
            return currentEquipment != context.getSourceEquipment()
                    && currentEquipment.getEquipmentType() == EquipmentTypeEnum.BUSBARSECTION;
        }

        @Override
        public boolean shouldSkip(AbstractFinderVisitor context, ConductingEquipment currentEquipment, Path path) {
            return false;
        }
    };

    /**
     * Counts non-ground simple switches and resets the count to zero on each breaker. Any other
     * switch leaves the count unchanged. Returns true as soon as the count exceeds one. For
     * example, [simple, simple] gives 1, 2 and true. [simple, breaker, simple] gives 1, 0, 1 and
     * false. [simple, ground, simple] gives 1, 1, 2 and true. An empty switch list returns false.
     */
    private static boolean hasConsecutiveSimpleSwitches(Path path) {
        int consecutiveCounter = 0;
        for (Switch sw : path.getSwitches()) {
            if (TopologyUtil.isSimpleSwitch(sw) && !TopologyUtil.isGroundSwitch(sw)) {
                consecutiveCounter++;
            } else if (TopologyUtil.isBreaker(sw)) {
                consecutiveCounter = 0;
            }

            if (consecutiveCounter > 1) {
                return true;
            }
        }

        return false;
    }
}
