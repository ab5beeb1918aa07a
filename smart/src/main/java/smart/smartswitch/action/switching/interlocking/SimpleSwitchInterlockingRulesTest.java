package smart.smartswitch.action.switching.interlocking;

import junit.framework.TestCase;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.topology.ConductingEquipment;
import smart.model.topology.EquipmentTypeEnum;
import smart.model.topology.Switch;
import smart.model.topology.TopologyManager;
import smart.smartswitch.SmartSwitchCoreException;
import smart.smartswitch.util.topology.TopologyException;
import smart.smartswitch.util.topology.TopologyUtil;

/**
 * Verificacao do intertravamento basico de chaves.
 */
public class SimpleSwitchInterlockingRulesTest extends TestCase {

    static {
        try {
            // Carregar a topologia
            TopologyManager manager = TopologyManager.getInstance("src/test/config/topology_tests.xml", true, false);
            manager.getTopology();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setUp() throws Exception {
        // Restaura o estado normal de todas as chaves e disjuntores.
        for (ConductingEquipment equip : TopologyManager.getInstance().getTopology().getConductingEquipments()) {
            if (equip.getEquipmentType() != EquipmentTypeEnum.SIMPLESWITCH && equip.getEquipmentType() != EquipmentTypeEnum.BREAKER) {
                continue;
            }
            Switch sw = (Switch) equip;
            sw.setOpen(sw.isNormalOpen());
        }
    }

    /*
     * Testes para o intertravamento 1
     */
    public void test_ITI_34F7_6_CanHandle() throws TopologyException, SmartSwitchCoreException {
        EquipmentCandidateStates states = new EquipmentCandidateStates();
        // Verifica se e possivel fechar a chave
        assertTrue(canHandle(getSwitch("34F7-6-ITI"), states));
    }

    public void test_ITI_34F7_5_CanHandle() throws TopologyException, SmartSwitchCoreException {
        EquipmentCandidateStates states = new EquipmentCandidateStates();
        // Fecha a chave
        states.setSwitchState(getSwitch("34F7-2-ITI"), true);
        // Abre a chave que deve estar aberta antes de fechar a chave
        states.setSwitchState(getSwitch("14F7-ITI"), false);

        // Verifica se e possivel abrir a chave. Nao. Esta energizada
        assertTrue(states.isEnergized(getEquipment("04F7-ITI")));
        assertFalse(canHandle(getSwitch("34F7-5-ITI"), states));
    }

    public void test_ITI_34F7_2_CanHandle_1() throws TopologyException, SmartSwitchCoreException {
        EquipmentCandidateStates states = new EquipmentCandidateStates();
        states.setSwitchState(getSwitch("34F7-1-ITI"), false); // Nao fecha em 1.4F7
        states.setSwitchState(getSwitch("34D1-1-ITI"), false); // Nao fecha em 1.4D1
        states.setSwitchState(getSwitch("34D1-2-ITI"), false); // Nao fecha em 2.4D1
        states.setSwitchState(getSwitch("14D1-ITI"), false); // Nao fecha em 1.4D1

        // Verifica se e possivel fechar a chave. Sim. Devido ao barramento transferencia
        assertTrue(canHandle(getSwitch("34F7-2-ITI"), states));
    }

    public void test_ITI_34F7_2_CanHandle_2() throws TopologyException, SmartSwitchCoreException {
        EquipmentCandidateStates states = new EquipmentCandidateStates();
        // Fecha a chave
        states.setSwitchState(getSwitch("34F7-2-ITI"), true);
        states.setSwitchState(getSwitch("34F7-1-ITI"), false); // Nao fecha em 1.4F7
        states.setSwitchState(getSwitch("34D1-1-ITI"), false); // Nao fecha em 1.4D1
        states.setSwitchState(getSwitch("34D1-2-ITI"), false); // Nao fecha em 2.4D1
        states.setSwitchState(getSwitch("14D1-ITI"), true); // Fecha em 1.4D1

        // Verifica se e possivel fechar a chave. Sim. Devido ao barramento transferencia
        assertTrue(canHandle(getSwitch("34F7-2-ITI"), states));
    }

    public void test_ITI_34F7_1_CannotHandle() throws TopologyException, SmartSwitchCoreException {
        EquipmentCandidateStates states = new EquipmentCandidateStates();
        //Fecha a chave que esta conectada no barramento transferencia
        states.setSwitchState(getSwitch("34F7-2-ITI"), true);
        //Verifica se nao e possivel fechar a chave
        assertFalse(canHandle(getSwitch("34F7-1-ITI"), states));
    }

    /*
     * Testes do intertravamento 2
     */
    public void test_CTU_34D1_3_CanHandle() throws TopologyException, SmartSwitchCoreException {
        EquipmentCandidateStates states = new EquipmentCandidateStates();
        //Verifica se e possivel fechar a chave
        assertTrue(canHandle(getSwitch("34D1-3-CTU"), states));
    }

    public void test_CTU_34D1_2_CanHandle() throws TopologyException, SmartSwitchCoreException {
        EquipmentCandidateStates states = new EquipmentCandidateStates();
        //Verifica se e possivel fechar a chave
        assertTrue(canHandle(getSwitch("34D1-2-CTU"), states));
    }

    public void test_CTU_34D1_1_CanHandle() throws TopologyException, SmartSwitchCoreException {
        EquipmentCandidateStates states = new EquipmentCandidateStates();
        //Verifica se e possivel fechar a chave
        assertTrue(canHandle(getSwitch("34D1-1-CTU"), states));
    }

    public void test_CTU_34M4_6_CanHandle() throws TopologyException, SmartSwitchCoreException {
        EquipmentCandidateStates states = new EquipmentCandidateStates();
        //Verifica se e possivel fechar a chave
        assertTrue(canHandle(getSwitch("34M4-6-CTU"), states));
    }

    public void test_CTU_34M4_5_CannotHandle() throws TopologyException, SmartSwitchCoreException {
        EquipmentCandidateStates states = new EquipmentCandidateStates();
        //Verifica se nao e possivel abrir a chave
        assertFalse(canHandle(getSwitch("34M4-5-CTU"), states));
    }

    public void test_CTU_34M4_2_CanHandle() throws TopologyException, SmartSwitchCoreException {
        EquipmentCandidateStates states = new EquipmentCandidateStates();
        //Verifica se e possivel fechar a chave
        assertTrue(canHandle(getSwitch("34M4-2-CTU"), states));
    }

    public void test_CTU_34M4_1_CanHandle() throws TopologyException, SmartSwitchCoreException {
        EquipmentCandidateStates states = new EquipmentCandidateStates();
        //Verifica se e possivel fechar a chave. Tem 14M3 em paralelo.
        assertTrue(canHandle(getSwitch("34M4-1-CTU"), states));
    }

    public void test_OLD_35L4_8_CannotHandle() throws TopologyException, SmartSwitchCoreException {
        EquipmentCandidateStates states = new EquipmentCandidateStates();
        //Verifica se nao e possivel fechar a chave
        assertFalse(canHandle(getSwitch("35L4-8-OLD"), states));
    }

    public void test_OLD_35L4_5_CannotHandle() throws TopologyException, SmartSwitchCoreException {
        EquipmentCandidateStates states = new EquipmentCandidateStates();
        //Verifica se nao e possivel abrir a chave
        assertFalse(canHandle(getSwitch("35L4-5-OLD"), states));
    }

    public void test_OLD_35L4_4_CannotHandle() throws TopologyException, SmartSwitchCoreException {
        EquipmentCandidateStates states = new EquipmentCandidateStates();
        //Verifica se nao e possivel abrir a chave
        assertFalse(canHandle(getSwitch("35L4-4-OLD"), states));
    }

    public void test_OLD_35D1_2_CannotHandle() throws TopologyException, SmartSwitchCoreException {
        EquipmentCandidateStates states = new EquipmentCandidateStates();
        // Abra 1.5D1
        states.setSwitchState(getSwitch("15D1-OLD"), false);
        //Verifica se nao e possivel abrir a chave
        assertFalse(canHandle(getSwitch("35D1-2-OLD"), states));
    }

    public void test_CMD_35D1_2_CannotHandle() throws TopologyException, SmartSwitchCoreException {
        EquipmentCandidateStates states = new EquipmentCandidateStates();
        // Abra 1.5D1
        states.setSwitchState(getSwitch("15D1-CMD"), false);
        //Verifica se nao e possivel abrir a chave
        assertFalse(canHandle(getSwitch("35D1-2-CMD"), states));
    }

    public void test_CMD_35D1_1_CannotHandle() throws TopologyException, SmartSwitchCoreException {
        EquipmentCandidateStates states = new EquipmentCandidateStates();
        // Abra 1.5D1
        states.setSwitchState(getSwitch("15D1-CMD"), false);
        //Verifica se nao e possivel abrir a chave
        assertFalse(canHandle(getSwitch("35D1-1-CMD"), states));
    }

    public void test_OLD_35D1_1_CannotHandle() throws TopologyException, SmartSwitchCoreException {
        EquipmentCandidateStates states = new EquipmentCandidateStates();
        // Abra 1.5D1
        states.setSwitchState(getSwitch("15D1-OLD"), false);
        //Verifica se nao e possivel abrir a chave
        assertFalse(canHandle(getSwitch("35D1-1-OLD"), states));
    }

    public void test_OLD_35E1_8_CannotHandle() throws TopologyException, SmartSwitchCoreException {
        EquipmentCandidateStates states = new EquipmentCandidateStates();
        //Verifica se a chave esta fechada para garantir que a mesma pode ser aberta se possivel
        assertTrue(states.isClose(getSwitch("35E1-8-OLD")));
        //Verifica se os equipamentos estao energizados, pois se nao estiverem energizados, a chave podera ser aberta
        assertTrue(states.isEnergized(getEquipment("05E1-OLD")));
        assertTrue(states.isEnergized(getEquipment("05B1-OLD")));
        assertTrue(states.isEnergized(getEquipment("05B2-OLD")));
        assertTrue(states.isEnergized(getEquipment("05S4-LGZ")));
        assertTrue(states.isEnergized(getEquipment("05S4-OLD")));
        // Verifica se pode ser aberta. Nao pode pois esta energizada atraves da 05S4.
        assertFalse(canHandle(getSwitch("35E1-8-OLD"), states));
    }

    public void test_OLD_35S4_8_CannotHandle() throws TopologyException, SmartSwitchCoreException {
        EquipmentCandidateStates states = new EquipmentCandidateStates();
        //Verifica se nao e possivel fechar a chave
        assertFalse(canHandle(getSwitch("35S4-8-OLD"), states));
    }

    public void test_OLD_35S4_5_CannotHandle() throws TopologyException, SmartSwitchCoreException {
        EquipmentCandidateStates states = new EquipmentCandidateStates();
        //Verifica se nao e possivel abrir a chave
        assertFalse(canHandle(getSwitch("35S4-5-OLD"), states));
    }

    public void test_OLD_35S4_4_CannotHandle() throws TopologyException, SmartSwitchCoreException {
        EquipmentCandidateStates states = new EquipmentCandidateStates();
        //Verifica se nao e possivel abrir a chave
        assertFalse(canHandle(getSwitch("35S4-4-OLD"), states));
    }

    public void test_MSD_34C4_6_CanHandle() throws TopologyException, SmartSwitchCoreException {
        EquipmentCandidateStates states = new EquipmentCandidateStates();
        //Verifica se e possivel fechar a chave
        assertTrue(canHandle(getSwitch("34C4-6-MSD"), states));
    }

    public void test_MSD_34C4_5_CannotHandle() throws TopologyException, SmartSwitchCoreException {
        EquipmentCandidateStates states = new EquipmentCandidateStates();
        // Feche a 2.4C4
        states.setSwitchState(getSwitch("34C4-2-MSD"), true);
        //Verifica se e possivel abrir a chave
        assertFalse(canHandle(getSwitch("34C4-5-MSD"), states));
    }

    public void test_MSD_34C4_4_CannotHandle() throws TopologyException, SmartSwitchCoreException {
        EquipmentCandidateStates states = new EquipmentCandidateStates();
        // Feche a 2.4C4
        states.setSwitchState(getSwitch("34C4-2-MSD"), true);
        //Verifica se e possivel abrir a chave
        assertFalse(canHandle(getSwitch("34C4-4-MSD"), states));
    }

    public void test_MSD_34C4_2_CanHandle() throws TopologyException, SmartSwitchCoreException {
        EquipmentCandidateStates states = new EquipmentCandidateStates();
        states.setSwitchState(getSwitch("34L1-2-MSD"), true); // Fecha em 1.4L1
        states.setSwitchState(getSwitch("34L2-2-MSD"), true); // Fecha em 1.4L2
        states.setSwitchState(getSwitch("34T1-2-MSD"), true); // Fecha em 2.4T1
        states.setSwitchState(getSwitch("34T2-2-MSD"), true); // Fecha em 2.4T2
        states.setSwitchState(getSwitch("34T3-2-MSD"), true); // Fecha em 2.4T3

        //Verifica se e possivel fechar a chave
        assertTrue(canHandle(getSwitch("34C4-2-MSD"), states));
    }

    public void test_MSD_34C4_1_CannotHandle() throws TopologyException, SmartSwitchCoreException {
        EquipmentCandidateStates states = new EquipmentCandidateStates();
        // Feche a 2.4C4
        states.setSwitchState(getSwitch("34C4-2-MSD"), true);
        //Verifica se e possivel fechar a chave
        assertFalse(canHandle(getSwitch("34C4-1-MSD"), states));
    }

    public void test_ICO_34T1_6_CanHandle() throws TopologyException, SmartSwitchCoreException {
        EquipmentCandidateStates states = new EquipmentCandidateStates();
        //Verifica se e possivel fechar a chave
        assertTrue(canHandle(getSwitch("34T1-6-ICO"), states));
    }

    public void test_ICO_32T1_6_CanHandle() throws TopologyException, SmartSwitchCoreException {
        EquipmentCandidateStates states = new EquipmentCandidateStates();
        //Verifica se e possivel fechar a chave
        assertTrue(canHandle(getSwitch("32T1-6-ICO"), states));
    }

    public void test_ICO_34M3_6_CanHandle() throws TopologyException, SmartSwitchCoreException {
        EquipmentCandidateStates states = new EquipmentCandidateStates();
        states.setSwitchState(getSwitch("34T1-6-ICO"), false); // Nao fecha a chave 3.4T1
        states.setSwitchState(getSwitch("14D1-ICO"), false); // Nao fecha a chave 1.4D1

        //Verifica se e possivel fechar a chave
        assertTrue(canHandle(getSwitch("34M3-6-ICO"), states));
    }

    public void test_BNB_31W1_6_CanHandle() throws TopologyException, SmartSwitchCoreException {
        EquipmentCandidateStates states = new EquipmentCandidateStates();
        //Verifica se e possivel fechar a chave
        assertTrue(canHandle(getSwitch("31W1-6-BNB"), states));
    }

    public void test_FZD_35T2_8_CannotHandle() throws TopologyException, SmartSwitchCoreException {
        EquipmentCandidateStates states = new EquipmentCandidateStates();
        states.setSwitchState(getSwitch("34T2-2-FZD"), true);
        states.setSwitchState(getSwitch("34T1-2-FZD"), true);
        states.setSwitchState(getSwitch("34T3-2-FZD"), true);
        states.setSwitchState(getSwitch("34S1-2-FZD"), true);
        states.setSwitchState(getSwitch("34F5-2-FZD"), true);
        states.setSwitchState(getSwitch("34F4-2-FZD"), true);
        states.setSwitchState(getSwitch("34S3-2-FZD"), true);
        states.setSwitchState(getSwitch("34S4-2-FZD"), true);
        states.setSwitchState(getSwitch("34Z2-2-FZD"), true);
        states.setSwitchState(getSwitch("34Z3-2-FZD"), true);
        states.setSwitchState(getSwitch("34Z4-2-FZD"), true);
        states.setSwitchState(getSwitch("34Z5-2-FZD"), true);
        states.setSwitchState(getSwitch("34Z6-2-FZD"), true);
        //Verifica se nao e possivel fechar a chave
        assertFalse(canHandle(getSwitch("35T2-8-FZD"), states));
    }

    public void test_FZD_34T2_6_CanHandle() throws TopologyException, SmartSwitchCoreException {
        EquipmentCandidateStates states = new EquipmentCandidateStates();
        states.setSwitchState(getSwitch("34T2-2-FZD"), true);
        states.setSwitchState(getSwitch("34T1-2-FZD"), true);
        states.setSwitchState(getSwitch("34T3-2-FZD"), true);
        states.setSwitchState(getSwitch("34S1-2-FZD"), true);
        states.setSwitchState(getSwitch("34F5-2-FZD"), true);
        states.setSwitchState(getSwitch("34F4-2-FZD"), true);
        states.setSwitchState(getSwitch("34S3-2-FZD"), true);
        states.setSwitchState(getSwitch("34S4-2-FZD"), true);
        states.setSwitchState(getSwitch("34Z2-2-FZD"), true);
        states.setSwitchState(getSwitch("34Z3-2-FZD"), true);
        states.setSwitchState(getSwitch("34Z4-2-FZD"), true);
        states.setSwitchState(getSwitch("34Z5-2-FZD"), true);
        states.setSwitchState(getSwitch("34Z6-2-FZD"), true);
        //Verifica se e possivel fechar a chave
        assertTrue(canHandle(getSwitch("34T2-6-FZD"), states));
    }

    public void test_FZD_34T2_5_CannotHandle() throws TopologyException, SmartSwitchCoreException {
        EquipmentCandidateStates states = new EquipmentCandidateStates();
        states.setSwitchState(getSwitch("34T2-2-FZD"), true);
        states.setSwitchState(getSwitch("34T1-2-FZD"), true);
        states.setSwitchState(getSwitch("34T3-2-FZD"), true);
        states.setSwitchState(getSwitch("34S1-2-FZD"), true);
        states.setSwitchState(getSwitch("34F5-2-FZD"), true);
        states.setSwitchState(getSwitch("34F4-2-FZD"), true);
        states.setSwitchState(getSwitch("34S3-2-FZD"), true);
        states.setSwitchState(getSwitch("34S4-2-FZD"), true);
        states.setSwitchState(getSwitch("34Z2-2-FZD"), true);
        states.setSwitchState(getSwitch("34Z3-2-FZD"), true);
        states.setSwitchState(getSwitch("34Z4-2-FZD"), true);
        states.setSwitchState(getSwitch("34Z5-2-FZD"), true);
        states.setSwitchState(getSwitch("34Z6-2-FZD"), true);
        //Verifica se e possivel fechar a chave
        assertFalse(canHandle(getSwitch("34T2-5-FZD"), states));
    }

    public void test_FZD_34T2_2_CanHandle() throws TopologyException, SmartSwitchCoreException {
        EquipmentCandidateStates states = new EquipmentCandidateStates();
        states.setSwitchState(getSwitch("34T2-5-FZD"), true);
        states.setSwitchState(getSwitch("34T1-2-FZD"), true);
        states.setSwitchState(getSwitch("34T3-2-FZD"), true);
        states.setSwitchState(getSwitch("34S1-2-FZD"), true);
        states.setSwitchState(getSwitch("34F5-2-FZD"), true);
        states.setSwitchState(getSwitch("34F4-2-FZD"), true);
        states.setSwitchState(getSwitch("34S3-2-FZD"), true);
        states.setSwitchState(getSwitch("34S4-2-FZD"), true);
        states.setSwitchState(getSwitch("34Z2-2-FZD"), true);
        states.setSwitchState(getSwitch("34Z3-2-FZD"), true);
        states.setSwitchState(getSwitch("34Z4-2-FZD"), true);
        states.setSwitchState(getSwitch("34Z5-2-FZD"), true);
        states.setSwitchState(getSwitch("34Z6-2-FZD"), true);
        //Verifica se e possivel fechar a chave
        assertTrue(canHandle(getSwitch("34T2-2-FZD"), states));
    }

    public void test_FZD_34T2_1_CannotHandle() throws TopologyException, SmartSwitchCoreException {
        EquipmentCandidateStates states = new EquipmentCandidateStates();
        states.setSwitchState(getSwitch("34T1-2-FZD"), true);
        states.setSwitchState(getSwitch("34T2-2-FZD"), true);
        states.setSwitchState(getSwitch("34T3-2-FZD"), true);
        states.setSwitchState(getSwitch("34S1-2-FZD"), true);
        states.setSwitchState(getSwitch("34F5-2-FZD"), true);
        states.setSwitchState(getSwitch("34F4-2-FZD"), true);
        states.setSwitchState(getSwitch("34S3-2-FZD"), true);
        states.setSwitchState(getSwitch("34S4-2-FZD"), true);
        states.setSwitchState(getSwitch("34Z2-2-FZD"), true);
        states.setSwitchState(getSwitch("34Z3-2-FZD"), true);
        states.setSwitchState(getSwitch("34Z4-2-FZD"), true);
        states.setSwitchState(getSwitch("34Z5-2-FZD"), true);
        states.setSwitchState(getSwitch("34Z6-2-FZD"), true);
        //Verifica se e possivel fechar a chave
        assertFalse(canHandle(getSwitch("34T2-1-FZD"), states));
    }

    public void test_FZD_35V7_5_CannotHandle() throws TopologyException, SmartSwitchCoreException {
        EquipmentCandidateStates states = new EquipmentCandidateStates();
        //Verifica se nao e possivel abrir a chave
        assertFalse(canHandle(getSwitch("35V7-5-FZD"), states));
    }

    public void test_FZD_35V7_4_CannotHandle() throws TopologyException, SmartSwitchCoreException {
        EquipmentCandidateStates states = new EquipmentCandidateStates();
        //Verifica se nao e possivel abrir a chave
        assertFalse(canHandle(getSwitch("35V7-4-FZD"), states));
    }

    public void test_FZD_35D2_2_CannotHandle() throws TopologyException, SmartSwitchCoreException {
        EquipmentCandidateStates states = new EquipmentCandidateStates();
        //Verifica se nao e possivel abrir a chave
        assertFalse(canHandle(getSwitch("35D2-2-FZD"), states));
    }

    public void test_FZD_35D2_1_CannotHandle() throws TopologyException, SmartSwitchCoreException {
        EquipmentCandidateStates states = new EquipmentCandidateStates();
        //Verifica se nao e possivel abrir a chave
        assertFalse(canHandle(getSwitch("35D2-1-FZD"), states));
    }

    public void test_FZD_35T2_5_CannotHandle() throws TopologyException, SmartSwitchCoreException {
        EquipmentCandidateStates states = new EquipmentCandidateStates();
        //Verifica se nao e possivel abrir a chave
        assertFalse(canHandle(getSwitch("35T2-5-FZD"), states));
    }

    public void test_FZD_35T2_4_CannotHandle() throws TopologyException, SmartSwitchCoreException {
        EquipmentCandidateStates states = new EquipmentCandidateStates();
        //Verifica se nao e possivel abrir a chave
        assertFalse(canHandle(getSwitch("35T2-4-FZD"), states));
    }

    public void test_CMA_34T1_1_CannotHandle() throws TopologyException, SmartSwitchCoreException {
        EquipmentCandidateStates states = new EquipmentCandidateStates();
        // Fecha a 1.4T1
        states.setSwitchState(getSwitch("34T1-1-CMA"), true);
        states.setSwitchState(getSwitch("34T1-2-CMA"), true);
        states.setSwitchState(getSwitch("34T2-2-CMA"), true);
        states.setSwitchState(getSwitch("34T3-2-CMA"), true);
        //Verifica se e possivel abrir a chave
        assertFalse(canHandle(getSwitch("34T1-1-CMA"), states));
    }

    public void test_CMA_34T1_2_CanHandle() throws TopologyException, SmartSwitchCoreException {
        EquipmentCandidateStates states = new EquipmentCandidateStates();
        // Feche todas as disjuntoras associadas
        states.setSwitchState(getSwitch("34T1-2-CMA"), true);
        states.setSwitchState(getSwitch("34T2-2-CMA"), true);
        states.setSwitchState(getSwitch("34T3-2-CMA"), true);
        states.setSwitchState(getSwitch("34M6-2-CMA"), true);

        //Verifica se e possivel abrir a chave
        assertTrue(canHandle(getSwitch("34T1-2-CMA"), states));
    }

    public void test_CMA_34T1_4_CannotHandle() throws TopologyException, SmartSwitchCoreException {
        EquipmentCandidateStates states = new EquipmentCandidateStates();
        //Verifica se nao e possivel abrir a chave
        assertFalse(canHandle(getSwitch("34T1-4-CMA"), states));
    }

    public void test_CMA_34T1_5_CannotHandle() throws TopologyException, SmartSwitchCoreException {
        EquipmentCandidateStates states = new EquipmentCandidateStates();
        //Verifica se nao e possivel abrir a chave
        assertFalse(canHandle(getSwitch("34T1-5-CMA"), states));
    }

    public void test_CMA_34T1_6_CanHandle() throws TopologyException, SmartSwitchCoreException {
        EquipmentCandidateStates states = new EquipmentCandidateStates();
        states.setSwitchState(getSwitch("34T1-6-CMA"), true);
        states.setSwitchState(getSwitch("34T1-2-CMA"), true);
        states.setSwitchState(getSwitch("34T2-2-CMA"), true);
        states.setSwitchState(getSwitch("34T3-2-CMA"), true);
        //Verifica se e possivel fechar a chave
        assertTrue(canHandle(getSwitch("34T1-6-CMA"), states));
    }

    public void test_CMA_34D1_2_CanHandle() throws TopologyException, SmartSwitchCoreException {
        EquipmentCandidateStates states = new EquipmentCandidateStates();
        //Verifica se e possivel fechar a chave
        assertTrue(canHandle(getSwitch("34D1-2-CMA"), states));
    }

    public void test_CMA_34D1_1_CanHandle() throws TopologyException, SmartSwitchCoreException {
        EquipmentCandidateStates states = new EquipmentCandidateStates();
        //Verifica se e possivel fechar a chave
        assertTrue(canHandle(getSwitch("34D1-1-CMA"), states));
    }

    public void test_CMA_34T2_1_CannotHandle() throws TopologyException, SmartSwitchCoreException {
        EquipmentCandidateStates states = new EquipmentCandidateStates();
        // Feche a 1.4T2
        states.setSwitchState(getSwitch("34T2-1-CMA"), true);
        states.setSwitchState(getSwitch("34T2-2-CMA"), true);
        states.setSwitchState(getSwitch("34T3-2-CMA"), true);
        states.setSwitchState(getSwitch("34M6-2-CMA"), true);

        //Verifica se e possivel abrir a chave
        assertFalse(canHandle(getSwitch("34T2-1-CMA"), states));
    }

    public void test_CMA_34T2_2_CanHandle() throws TopologyException, SmartSwitchCoreException {
        EquipmentCandidateStates states = new EquipmentCandidateStates();
        // Feche todas as disjuntoras associadas a 2.4T2, abrindo 1.4T2
        states.setSwitchState(getSwitch("34T1-2-CMA"), true);
        states.setSwitchState(getSwitch("34T2-2-CMA"), true);
        states.setSwitchState(getSwitch("34T3-2-CMA"), true);
        states.setSwitchState(getSwitch("34M6-2-CMA"), true);
        states.setSwitchState(getSwitch("34T2-1-CMA"), false);

        //Verifica se e possivel abrir a chave
        assertTrue(canHandle(getSwitch("34T2-2-CMA"), states));
    }

    public void test_CMA_34T2_4_CannotHandle() throws TopologyException, SmartSwitchCoreException {
        EquipmentCandidateStates states = new EquipmentCandidateStates();
        //Verifica se nao e possivel abrir a chave
        assertFalse(canHandle(getSwitch("34T2-4-CMA"), states));
    }

    public void test_CMA_34T2_5_CannotHandle() throws TopologyException, SmartSwitchCoreException {
        EquipmentCandidateStates states = new EquipmentCandidateStates();
        //Verifica se nao e possivel abrir a chave
        assertFalse(canHandle(getSwitch("34T2-5-CMA"), states));
    }

    public void test_CMA_34T2_6_CanHandle() throws TopologyException, SmartSwitchCoreException {
        EquipmentCandidateStates states = new EquipmentCandidateStates();
        //Verifica se e possivel fechar a chave
        assertTrue(canHandle(getSwitch("34T2-6-CMA"), states));
    }

    public void test_CMA_32T2_6_CanHandle() throws TopologyException, SmartSwitchCoreException {
        EquipmentCandidateStates states = new EquipmentCandidateStates();
        //Verifica se e possivel fechar a chave
        assertTrue(canHandle(getSwitch("32T2-6-CMA"), states));
    }

    public void test_CMA_32T2_5_CannotHandle() throws TopologyException, SmartSwitchCoreException {
        EquipmentCandidateStates states = new EquipmentCandidateStates();
        //Verifica se nao e possivel abrir a chave
        assertFalse(canHandle(getSwitch("32T2-5-CMA"), states));
    }

    public void test_CMA_32T2_4_CannotHandle() throws TopologyException, SmartSwitchCoreException {
        EquipmentCandidateStates states = new EquipmentCandidateStates();
        //Verifica se nao e possivel abrir a chave
        assertFalse(canHandle(getSwitch("32T2-4-CMA"), states));
    }

    public void test_CMA_34M6_6_CanHandle() throws TopologyException, SmartSwitchCoreException {
        EquipmentCandidateStates states = new EquipmentCandidateStates();
        //Verifica se e possivel fechar a chave
        assertTrue(canHandle(getSwitch("34M6-6-CMA"), states));
    }

    public void test_CMA_34M6_5_CannotHandle() throws TopologyException, SmartSwitchCoreException {
        EquipmentCandidateStates states = new EquipmentCandidateStates();
        // Abra 1.4M6
        states.setSwitchState(getSwitch("14M6-CMA"), false);
        //Verifica se e possivel abrir a chave
        assertFalse(canHandle(getSwitch("34M6-5-CMA"), states));
    }

    public void test_CMA_34M6_4_CannotHandle() throws TopologyException, SmartSwitchCoreException {
        EquipmentCandidateStates states = new EquipmentCandidateStates();
        // Abra 1.4M6
        states.setSwitchState(getSwitch("14M6-CMA"), false);
        //Verifica se e possivel abrir a chave
        assertFalse(canHandle(getSwitch("34M6-4-CMA"), states));
    }

    public void test_CMA_34M6_2_CanHandle() throws TopologyException, SmartSwitchCoreException {
        EquipmentCandidateStates states = new EquipmentCandidateStates();
        // Feche a 1.34M6
        states.setSwitchState(getSwitch("34M6-1-CMA"), true);
        // Feche todas as chaves associadas 2.4M6, exceto a 2.4T4 pois nenhum equipamento esta ligado
        // a mesma e com isso abrir a 2.34M6.
        states.setSwitchState(getSwitch("34M5-2-CMA"), true); // com isto a seletora fica em 1.4T4
        states.setSwitchState(getSwitch("34T1-2-CMA"), true);
        states.setSwitchState(getSwitch("34T2-2-CMA"), true);
        states.setSwitchState(getSwitch("34T3-2-CMA"), true);
        //Verifica se e possivel fechar a chave
        assertTrue(canHandle(getSwitch("34M6-2-CMA"), states));
    }

    public void test_CMA_34M6_1_CannotHandle() throws TopologyException, SmartSwitchCoreException {
        EquipmentCandidateStates states = new EquipmentCandidateStates();
        // Feche a 2.34M6
        states.setSwitchState(getSwitch("34M6-2-CMA"), true);
        // Feche todas as disjuntoras associadas
        states.setSwitchState(getSwitch("34T1-2-CMA"), true);
        states.setSwitchState(getSwitch("34T2-2-CMA"), true);
        states.setSwitchState(getSwitch("34T3-2-CMA"), true);
        //Verifica se e possivel fechar a chave
        assertFalse(canHandle(getSwitch("34M6-1-CMA"), states));
    }

    public void test_BNB_34E4_4_BNB_CannotHandle() throws TopologyException, SmartSwitchCoreException {
        EquipmentCandidateStates states = new EquipmentCandidateStates();
        // 1.4E4 esta energizada por 14J4, 14J3 e 24G7
        //Verifica se nao e possivel abrir a chave
        assertFalse(canHandle(getSwitch("34E4-4-BNB"), states));
    }

    public void test_BNB_34E4_5_CannotHandle() throws TopologyException, SmartSwitchCoreException {
        EquipmentCandidateStates states = new EquipmentCandidateStates();
        // 1.4E4 esta energizada por 14J4, 14J3 e 24G7
        //Verifica se nao e possivel abrir a chave
        assertFalse(canHandle(getSwitch("34E4-5-BNB"), states));
    }

    public void test_BNB_32D1_1_CanHandle() throws TopologyException, SmartSwitchCoreException {
        EquipmentCandidateStates states = new EquipmentCandidateStates();
        //Verifica se e possivel fechar a chave
        assertTrue(canHandle(getSwitch("32D1-1-BNB"), states));
    }

    public void test_BNB_32D1_2_CanHandle() throws TopologyException, SmartSwitchCoreException {
        EquipmentCandidateStates states = new EquipmentCandidateStates();
        //Verifica se e possivel fechar a chave
        assertTrue(canHandle(getSwitch("32D1-2-BNB"), states));
    }

    public void test_BNB_32J4_4_CannotHandle() throws TopologyException, SmartSwitchCoreException {
        EquipmentCandidateStates states = new EquipmentCandidateStates();
        //Verifica se e possivel abrir a chave
        assertFalse(canHandle(getSwitch("32J4-4-BNB"), states));
    }

    public void test_BNB_32J4_5_CannotHandle() throws TopologyException, SmartSwitchCoreException {
        EquipmentCandidateStates states = new EquipmentCandidateStates();
        //Verifica se e possivel abrir a chave
        assertFalse(canHandle(getSwitch("32J4-5-BNB"), states));
    }

    public void test_BNB_32J4_6_CanHandle() throws TopologyException, SmartSwitchCoreException {
        EquipmentCandidateStates states = new EquipmentCandidateStates();
        //Verifica se e possivel fechar a chave
        assertTrue(canHandle(getSwitch("32J4-6-BNB"), states));
    }

    public void test_BNB_34F2_4_CannotHandle() throws TopologyException, SmartSwitchCoreException {
        EquipmentCandidateStates states = new EquipmentCandidateStates();

        //Verifica se nao e possivel abrir a chave
        assertFalse(canHandle(getSwitch("34F2-4-BNB"), states));
        //Comprova se um equipamento esta energizado para verificar se a chave realmente era impedida de manobrar
        assertTrue(states.isEnergized(getEquipment("04F2-BNB")));
        //Verifica se o intertravamento esta valido
        assertTrue(states.isEnergized(getSwitch("34F2-4-BNB")));

    }

    public void test_TAC_32V4_4_CannotHandle() throws Exception {
        EquipmentCandidateStates states = new EquipmentCandidateStates();
        assertFalse(canHandle(getSwitch("32V4-4-TAC"), states)); //Verifica se 12V4 esta fechada, entao a 32V4-4-TAC nao deve abrir
    }

    public void test_TAC_32V4_4_CanHandle() throws TopologyException, SmartSwitchCoreException {
        EquipmentCandidateStates states = new EquipmentCandidateStates();
        states.setSwitchState(getSwitch("12V4-TAC"), true); //Fecha 12V4
        assertTrue(canHandle(getSwitch("32V4-4-TAC"), states)); //Verifica se a 32V4-4-TAC esta aberta, estando fechada a 12V4
    }

    public void test_TAC_32V4_5_CanHandle() throws Exception {
        EquipmentCandidateStates states = new EquipmentCandidateStates();
        states.setSwitchState(getSwitch("12V4-TAC"), true); //Fecha 12V4
        assertTrue(canHandle(getSwitch("32V4-5-TAC"), states)); //Verifica se a 32V4-5-TAC esta aberta, estando fechada a 12V4
    }

    public void test_TAC_32V4_6_CanHandle() throws Exception {
        EquipmentCandidateStates states = new EquipmentCandidateStates();
        states.setSwitchState(getSwitch("12D1-TAC"), false); //Abre 12D1
        assertTrue(canHandle(getSwitch("32V4-6-TAC"), states)); //Verifica se a 32V4-6-TAC esta aberta, 12D1 aberta
    }

    public void test_FZD_35E1_8_CanHandle() throws TopologyException, SmartSwitchCoreException {
        EquipmentCandidateStates states = new EquipmentCandidateStates();
        states.setSwitchState(getSwitch("15V5-FZD"), true);
        states.setSwitchState(getSwitch("15D1-FZD"), true);
        states.setSwitchState(getSwitch("15V5-QXA"), true);
        states.setSwitchState(getSwitch("15D1-QXA"), true);
        states.setSwitchState(getSwitch("35V5-8-FZD"), false);

        assertTrue(canHandle(getSwitch("35E1-8-FZD"), states)); //Verifica se a 35E1-8-FZD pode abrir, pela energizacao de uma segunda fonte
    }

    public void test_FZD_35E1_8_CannotHandle() throws TopologyException, SmartSwitchCoreException {
        EquipmentCandidateStates states = new EquipmentCandidateStates();
        states.setSwitchState(getSwitch("15V5-FZD"), false);
        states.setSwitchState(getSwitch("15D1-FZD"), false);
        states.setSwitchState(getSwitch("15V5-QXA"), false);
        states.setSwitchState(getSwitch("15D1-QXA"), false);
        states.setSwitchState(getSwitch("35V5-8-FZD"), false);

        assertFalse(canHandle(getSwitch("35E1-8-FZD"), states)); //Verifica se a 35E1-8-FZD nao pode abrir, dada a nao energizacao de uma segunda fonte
    }

    public void test_CMA_32D1_1_CannotHandle() throws TopologyException, SmartSwitchCoreException {
        EquipmentCandidateStates states = new EquipmentCandidateStates();
        states.setSwitchState(getSwitch("32J9-6-CMA"), false);
        states.setSwitchState(getSwitch("12D1-CMA"), false);
        states.setSwitchState(getSwitch("32J9-4-CMA"), true);

        assertFalse(canHandle(getSwitch("32D1-1-CMA"), states));
    }

    public void test_FZD_35D1_2_CannotHandle() throws TopologyException, SmartSwitchCoreException {
        EquipmentCandidateStates states = new EquipmentCandidateStates();
        states.setSwitchState(getSwitch("15V5-FZD"), false);
        states.setSwitchState(getSwitch("15D1-FZD"), false);
        states.setSwitchState(getSwitch("15T1-FZD"), false);
        states.setSwitchState(getSwitch("35D1-2-FZD"), true);

        assertFalse(canHandle(getSwitch("35D1-2-FZD"), states));
    }

    public void test_PRS_34V2_1_CanHandle() throws TopologyException, SmartSwitchCoreException {
        EquipmentCandidateStates states = new EquipmentCandidateStates();
        states.setSwitchState(getSwitch("14V2-PRS"), true);
        states.setSwitchState(getSwitch("34V2-2-PRS"), true);

        assertTrue(canHandle(getSwitch("34V2-1-PRS"), states));
    }

    public void test_TSD_35E7_8_CanHandle() throws TopologyException, SmartSwitchCoreException {
        EquipmentCandidateStates states = new EquipmentCandidateStates();
        states.setSwitchState(getSwitch("15E7-TSD"), true);

        assertTrue(canHandle(getSwitch("35E7-8-TSD"), states));
    }

    public void test_FZD_35V5_5_CanHandle() throws TopologyException, SmartSwitchCoreException {
        EquipmentCandidateStates states = new EquipmentCandidateStates();
        states.setSwitchState(getSwitch("15D1-FZD"), true);
        states.setSwitchState(getSwitch("15V5-FZD"), true);
        states.setSwitchState(getSwitch("15D1-QXA"), true);
        states.setSwitchState(getSwitch("15V5-QXA"), true);
        states.setSwitchState(getSwitch("35E1-8-FZD"), true);
        states.setSwitchState(getSwitch("15D1-FZD"), false);
        states.setSwitchState(getSwitch("15V5-FZD"), false);
        states.setSwitchState(getSwitch("15D1-QXA"), false);
        states.setSwitchState(getSwitch("15V5-QXA"), false);

        assertFalse(canHandle(getSwitch("35V5-5-FZD"), states));
    }

    public void test_MSI_35T3_8_CanHandle() throws TopologyException, SmartSwitchCoreException {
        EquipmentCandidateStates states = new EquipmentCandidateStates();
        states.setSwitchState(getSwitch("15T3-MSI"), false);
        states.setSwitchState(getSwitch("15D1-MSI"), false);
        states.setSwitchState(getSwitch("14T3-MSI"), true);
        states.setSwitchState(getSwitch("35T3-8-MSI"), true);

        assertTrue(canHandle(getSwitch("35T3-8-MSI"), states));
    }

    public void test_AGD_35E3_8_CanHandle() throws TopologyException, SmartSwitchCoreException {
        EquipmentCandidateStates states = new EquipmentCandidateStates();
        states.setSwitchState(getSwitch("15L6-AGD"), true);
        states.setSwitchState(getSwitch("15D3-AGD"), true);
        states.setSwitchState(getSwitch("35D3-1-AGD"), true);
        states.setSwitchState(getSwitch("35L6-5-AGD"), true);
        states.setSwitchState(getSwitch("35L6-8-AGD"), true);

        assertTrue(canHandle(getSwitch("35E3-8-AGD"), states));
    }

    public void test_LGZ_35E3_8_CanHandle() throws TopologyException, SmartSwitchCoreException {
        EquipmentCandidateStates states = new EquipmentCandidateStates();
        // 35E3 e 35E4 estao fechadas
        assertTrue(states.isClose(getSwitch("35E3-8-LGZ")));
        assertTrue(states.isClose(getSwitch("35E4-8-LGZ")));
        // A 35E3 nao pode ser aberta, pois a 35E4 esta fechada
        assertFalse(canHandle(getSwitch("35E3-8-LGZ"), states));
        // Fecha fontes alternativas para carga de 35E4
        states.setSwitchState(getSwitch("15D2-MLG"), true);
        states.setSwitchState(getSwitch("15V1-LGZ"), true);
        states.setSwitchState(getSwitch("15D6-LGZ"), true);
        states.setSwitchState(getSwitch("15V1-MLG"), true);
        // A 35E3 pode ser aberta
        assertTrue(canHandle(getSwitch("35E3-8-LGZ"), states));
    }

    /**
     * Intertravamento associado a fontes comuns de chaves diferentes.
     */
    public void test_MSI_MCO_34S7_5_CanHandle() throws TopologyException, SmartSwitchCoreException {
        EquipmentCandidateStates states = new EquipmentCandidateStates();
        // Verifica estado inicial para e 34S7 do MSI e MCO
        assertTrue(states.isClose(getSwitch("34S7-5-MSI")));
        assertTrue(states.isClose(getSwitch("34S7-5-MCO")));
        assertTrue(states.isClose(getSwitch("14S7-MSI")));
        assertTrue(states.isClose(getSwitch("14S7-MCO")));
        // Verifica intertravamentos
        assertFalse(canHandle(getSwitch("34S7-5-MSI"), states));
        assertFalse(canHandle(getSwitch("34S7-5-MCO"), states));
        // Abrir a 14S7 do MCO
        states.setSwitchState(getSwitch("14S7-MCO"), true);
        // MSI insuficiente
        assertFalse(canHandle(getSwitch("34S7-5-MSI"), states));
        // MCO ok para abrir 34S7-5-MCO
        assertTrue(canHandle(getSwitch("34S7-5-MCO"), states));
        // Abrir a 14S7 do MSI
        states.setSwitchState(getSwitch("14S7-MSI"), true);
        // MSI ok para abrir 34S7-5-MSI
        assertTrue(canHandle(getSwitch("34S7-5-MSI"), states));
        // MCO ok para abrir 34S7-5-MCO
        assertTrue(canHandle(getSwitch("34S7-5-MCO"), states));
    }

    /**
     * Duas chaves em serie acessam o barramento principal com base no estado das mesmas.
     */
    public void test_OLD_35D3_1_CanHandle() throws TopologyException, SmartSwitchCoreException {
        EquipmentCandidateStates states = new EquipmentCandidateStates();
        // Verifica estado inicial da chaves do OLD
        assertTrue(states.isClose(getSwitch("15S4-OLD")));
        assertTrue(states.isClose(getSwitch("15S5-OLD")));
        assertTrue(states.isClose(getSwitch("15L4-OLD")));
        assertTrue(states.isClose(getSwitch("15L5-OLD")));
        // Regras de intertravamento nao atendidas
        assertFalse(canHandle(getSwitch("35D3-1-OLD"), states));
        // Abrir chaves secao II.
        states.setSwitchState(getSwitch("15S4-OLD"), true);
        states.setSwitchState(getSwitch("15S5-OLD"), true);
        // Regras de intertravamento nao atendidas
        assertFalse(canHandle(getSwitch("35D3-1-OLD"), states));
        // Fecha uma chave secao II
        states.setSwitchState(getSwitch("15L4-OLD"), true);
        // Regras nao atendidas ainda, deve ter abertas chaves simultaneamente na secao II
        assertFalse(canHandle(getSwitch("35D3-1-OLD"), states));
        // Fecha outra chave da secao II, agora regras atentidas.
        states.setSwitchState(getSwitch("15L5-OLD"), true);
        assertTrue(canHandle(getSwitch("35D3-1-OLD"), states));
    }

    public void test_MSI_35T2_8_CanHandle() throws TopologyException, SmartSwitchCoreException {
        EquipmentCandidateStates states = new EquipmentCandidateStates();
        // 14T2, 15T2 e 15D1 estao fechadas
        assertTrue(states.isClose(getSwitch("14T2-MSI")));
        assertTrue(states.isClose(getSwitch("15T2-MSI")));
        assertTrue(states.isClose(getSwitch("15D1-MSI")));

        // A 35T2 nao pode ser aberta, infringe intertravamento 1
        assertFalse(canHandle(getSwitch("35T2-8-MSI"), states));
        // Abre 14T2
        states.setSwitchState(getSwitch("14T2-MSI"), true);
        // Infringe intertravamento 2.
        assertFalse(canHandle(getSwitch("35T2-8-MSI"), states));
        // Abre 15T2
        states.setSwitchState(getSwitch("15T2-MSI"), true);
        // Infringe intertravamento 3.
        assertFalse(canHandle(getSwitch("35T2-8-MSI"), states));
        // Abre 15D1
        states.setSwitchState(getSwitch("15D1-MSI"), true);
        // Intertravamentos verificados.
        assertTrue(canHandle(getSwitch("35T2-8-MSI"), states));
    }

    public void test_MSI_35T2_8_Com_15T2_Impedido_CanHandle() throws TopologyException, SmartSwitchCoreException {
        EquipmentCandidateStates states = new EquipmentCandidateStates();
        // 14T2, 15T2 e 15D1 estao fechadas
        assertTrue(states.isClose(getSwitch("14T2-MSI")));
        assertTrue(states.isClose(getSwitch("15T2-MSI")));
        assertTrue(states.isClose(getSwitch("15D1-MSI")));

        // A 35T2 nao pode ser aberta, infringe intertravamento 1
        assertFalse(canHandle(getSwitch("35T2-8-MSI"), states));

        // Abre 14T2
        states.setSwitchState(getSwitch("14T2-MSI"), true);

        // Abre 15D1
        states.setSwitchState(getSwitch("15D1-MSI"), true);
        // Infringe intertravamento 1/2.
        assertFalse(canHandle(getSwitch("35T2-8-MSI"), states));

        // Acoplar T2 e T3 na mesma barra, assim o intertravamento 3 esta verificado
        states.setSwitchState(getSwitch("15L7-MSI"), true);
        assertTrue(states.isClose(getSwitch("15T2-MSI")));

        // Intertravamentos verificados.
        assertTrue(canHandle(getSwitch("35T2-8-MSI"), states));
    }

    public void test_MSI_35T2_8_Com_15D1_Impedido_CanHandle() throws TopologyException, SmartSwitchCoreException {
        EquipmentCandidateStates states = new EquipmentCandidateStates();
        // 14T2, 15T2 e 15D1 estao fechadas
        assertTrue(states.isClose(getSwitch("14T2-MSI")));
        assertTrue(states.isClose(getSwitch("15T2-MSI")));
        assertTrue(states.isClose(getSwitch("15D1-MSI")));

        // A 35T2 nao pode ser aberta, infringe intertravamento 1
        assertFalse(canHandle(getSwitch("35T2-8-MSI"), states));

        // Abre 14T2
        states.setSwitchState(getSwitch("14T2-MSI"), true);

        // Abre 15T2
        states.setSwitchState(getSwitch("15T2-MSI"), true);
        // Infringe intertravamento 3.
        assertFalse(canHandle(getSwitch("35T2-8-MSI"), states));

        // Acoplar T2 e T3 na mesma barra, assim o intertravamento 2 esta verificado
        states.setSwitchState(getSwitch("14T3-MSI"), true);
        states.setSwitchState(getSwitch("15T3-MSI"), true);
        assertTrue(states.isClose(getSwitch("15D1-MSI")));

        // Intertravamentos verificados.
        assertTrue(canHandle(getSwitch("35T2-8-MSI"), states));
    }

    public void test_RLD_34S9_4_CannotHandle() throws TopologyException {
        EquipmentCandidateStates states = new EquipmentCandidateStates();

        // Verifica estado inicial anormal
        assertTrue(states.isClose(getSwitch("34S9-4-RLD")));

        // Verifica se pode abrir, pois e equipamento emergencia
        assertFalse(canHandle(getSwitch("34S9-4-RLD"), states));
    }

    public void test_BRA_34E1_8_CannotHandle() throws TopologyException, SmartSwitchCoreException {
        EquipmentCandidateStates states = new EquipmentCandidateStates();

        // Verifica estado inicial do BRA
        assertTrue(states.isClose(getSwitch("14L1-BRA")));
        assertTrue(states.isClose(getSwitch("14L1-BJS")));
        assertTrue(states.isClose(getSwitch("34E1-8-BRA")));
        assertFalse(canHandle(getSwitch("34E1-8-BRA"), states));

        // Abrir a 14L1-BRA, continua nao podendo abrir, pois 14L1-BJS esta fechado.
        states.setSwitchState(getSwitch("14L1-BRA"), true);
        states.setSwitchState(getSwitch("14L1-BJS"), false);
        assertFalse(canHandle(getSwitch("34E1-8-BRA"), states));

        // Necessario trocar estado da 14L1-BRA com 14L1-BJS
        states.setSwitchState(getSwitch("14L1-BRA"), false);
        states.setSwitchState(getSwitch("14L1-BJS"), true);
        // BRA se liga ao BJS
        assertTrue(canHandle(getSwitch("34E1-8-BRA"), states));

        // Abrir a 14L1-BJS, ainda pode continuar mantendo 34E1-8-BRA fechada, pois a transferencia manteria o BRA fechado.
        states.setSwitchState(getSwitch("14L1-BRA"), true);
        states.setSwitchState(getSwitch("14L1-BJS"), true);
        assertTrue(canHandle(getSwitch("34E1-8-BRA"), states));
    }

    public void test_USQ_35T2_8_CannotHandle() throws TopologyException, SmartSwitchCoreException {
        EquipmentCandidateStates states = new EquipmentCandidateStates();

        // Verifica estado inicial
        assertTrue(states.isClose(getSwitch("15G2-PAQ")));
        assertTrue(states.isClose(getSwitch("15D2-PAQ")));
        assertTrue(states.isClose(getSwitch("35T2-8-USQ")));
        assertFalse(canHandle(getSwitch("35T2-8-USQ"), states));

        states.setSwitchState(getSwitch("35T2-8-USQ"), true);
        assertFalse(canHandle(getSwitch("35T2-8-USQ"), states));
    }

    public void test_USQ_35T2_8_CanHandle() throws TopologyException, SmartSwitchCoreException {
        EquipmentCandidateStates states = new EquipmentCandidateStates();

        // Verifica estado inicial
        assertTrue(states.isClose(getSwitch("15G2-PAQ")));
        assertTrue(states.isClose(getSwitch("15D2-PAQ")));
        assertTrue(states.isClose(getSwitch("35T2-8-USQ")));

        // Fecha a 15G2-PAQ
        states.setSwitchState(getSwitch("15G2-PAQ"), true);
        assertFalse(canHandle(getSwitch("35T2-8-USQ"), states));

        // Fecha a 15D2-PAQ
        states.setSwitchState(getSwitch("15D2-PAQ"), true);
        assertTrue(canHandle(getSwitch("35T2-8-USQ"), states));
    }

    public void test_BRA_34E1_8_CanHandle() throws TopologyException, SmartSwitchCoreException {
        EquipmentCandidateStates states = new EquipmentCandidateStates();

        // Verifica estado inicial do BRA
        assertTrue(states.isClose(getSwitch("14L1-BRA")));
        assertTrue(states.isClose(getSwitch("14L1-BJS")));
        assertTrue(states.isClose(getSwitch("34E1-8-BRA")));
        assertFalse(canHandle(getSwitch("34E1-8-BRA"), states));

        states.setSwitchState(getSwitch("14L1-BRA"), true);
        states.setSwitchState(getSwitch("14L1-BJS"), true);

        assertTrue(canHandle(getSwitch("34E1-8-BRA"), states));
    }

    public void test_BRA_34E1_8_CannotHandle_2() throws TopologyException, SmartSwitchCoreException {
        EquipmentCandidateStates states = new EquipmentCandidateStates();

        // Verifica estado inicial do BRA
        assertTrue(states.isClose(getSwitch("14L1-BRA")));
        assertTrue(states.isClose(getSwitch("14L1-BJS")));
        assertTrue(states.isClose(getSwitch("34E1-8-BRA")));
        assertFalse(canHandle(getSwitch("34E1-8-BRA"), states));

        states.setSwitchState(getSwitch("14L1-BRA"), true);
        states.setSwitchState(getSwitch("14L1-BJS"), true);

        assertTrue(canHandle(getSwitch("34E1-8-BRA"), states));

        setBlocked(states, "34E1-8-BRA", true);
        assertFalse(canHandle(getSwitch("34E1-8-BRA"), states));
    }

    public void test_BRA_34E1_8_CannotHandle_3() throws TopologyException, SmartSwitchCoreException {
        EquipmentCandidateStates states = new EquipmentCandidateStates();

        // Verifica estado inicial do BRA
        assertTrue(states.isClose(getSwitch("14L1-BRA")));
        assertTrue(states.isClose(getSwitch("14L1-BJS")));
        assertTrue(states.isClose(getSwitch("34E1-8-BRA")));
        assertFalse(canHandle(getSwitch("34E1-8-BRA"), states));

        states.setSwitchState(getSwitch("14L1-BRA"), true);
        states.setSwitchState(getSwitch("14L1-BJS"), true);

        assertTrue(canHandle(getSwitch("34E1-8-BRA"), states));

        setReleased(states, "34E1-8-BRA", true);
        assertFalse(canHandle(getSwitch("34E1-8-BRA"), states));
    }

    private boolean canHandle(Switch sw, EquipmentCandidateStates states) {
        if (states.isOpen(sw)) {
            return InterlockingManager.getInstance().canClose(sw, states);
        } else {
            return InterlockingManager.getInstance().canOpen(sw, states);
        }
    }

    /**
     * Retorna a chave com base no nome.
     */
    private Switch getSwitch(String equipName) throws TopologyException {
        return (Switch) getEquipment(equipName);
    }

    /**
     * Retorna o equipamento com base no nome
     */
    private ConductingEquipment getEquipment(String equipName) throws TopologyException {
        return TopologyUtil.getEquipment(equipName);
    }

    /**
     * Classifica o equipamento como bloqueado ou liberado.
     */
    private void setBlocked(EquipmentCandidateStates states, String equipName, boolean state) throws TopologyException {
        TopologyUtil.setBlocked(equipName, states, state);
    }

    /**
     * Classifica o equipamento como bloqueado ou liberado.
     */
    private void setReleased(EquipmentCandidateStates states, String equipName, boolean state) throws TopologyException {
        TopologyUtil.setReleased(equipName, states, state);
    }
}
