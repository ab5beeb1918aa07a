/*
 * Supplies a Comparator that orders roteiro search results by equipment type, voltage level and
 * name. The single mode builds a fresh OrdenadorPorNivelTensaoETipoEquipamento, whose compare
 * delegates to temOrdemMaior with its arguments swapped. temOrdemMaior asks RoteiroPatternUtil for
 * each result's equipment type and for the voltage character of its equipment code. It then
 * applies a fixed cascade: same-type LINHA or MANOBRA_ESPECIAL pairs go by voltage and then name,
 * and same-type CONFIGURACAO_NORMAL or DESCONHECIDO pairs by name. After that come pairings that
 * force a sign, then voltage rank, type rank and name.
 */
package rtm.util;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import rtm.roteiro.EquipamentoRoteiroEnum;
import rtm.roteiro.TipoRoteiroEnum;
import rtm.roteiro.exception.RoteiroException;
import rtm.roteiro.web.ElementoRoteiroResultadoDeBusca;

public class OrdenadorDeRoteiros {
    private static OrdenadorDeRoteiros ordenador = null;

    private OrdenadorDeRoteiros() {
    }

    /**
     * Lazily creates the shared instance on first call; the instance has no fields, so sharing it
     * carries no state.
     */
    public static OrdenadorDeRoteiros getInstance() {
        if (ordenador == null) ordenador = new OrdenadorDeRoteiros();
        return ordenador;
    }

    public enum TipoOrdenacaoEnum {
        POR_NIVEL_TENSAO_E_TIPO_EQUIPAMENTO
    }

    /**
     * Returns a new comparator on each call, and null for a null argument, since the one enum
     * constant is the only other input.
     */
    public Comparator<ElementoRoteiroResultadoDeBusca> getOrdenadorPorTipo(TipoOrdenacaoEnum tipoOrdenacaoEnum) {
        if (tipoOrdenacaoEnum == TipoOrdenacaoEnum.POR_NIVEL_TENSAO_E_TIPO_EQUIPAMENTO) {
            return new OrdenadorPorNivelTensaoETipoEquipamento();
        }
        return null;
    }

    public class OrdenadorPorNivelTensaoETipoEquipamento implements Comparator<ElementoRoteiroResultadoDeBusca> {
        @Override
        public int compare(ElementoRoteiroResultadoDeBusca roteiro1, ElementoRoteiroResultadoDeBusca roteiro2) {
            // The arguments are swapped, and each tem* method returns second-minus-first. As a
            // result, compare(a, b) sorts ascending by list position and by name. An equipment
            // code that cannot be interpreted counts as TENSAO_DESCONHECIDA.
            try {
                return temOrdemMaior(roteiro2, roteiro1);
            } catch (RoteiroException e) {
                // A RoteiroException raised inside the ranking makes the pair compare as equal.
                return 0;
            }
        }


        private static final String TENSAO_DESCONHECIDA = "TENSAO_DESCONHECIDA";
        /**
         * When the cascade falls through to this ranking, lower indexes sort first; a type not in
         * the list gets index -1.
         */
        private final List<String> ORDEM_TIPO_EQUIPAMENTO = Arrays.asList(
                new String[]{
                        EquipamentoRoteiroEnum.CONFIGURACAO_NORMAL.getEquipamentoRoteiro(),
                        EquipamentoRoteiroEnum.REGULADOR.getEquipamentoRoteiro(),
                        EquipamentoRoteiroEnum.TRAFO_ATERRAMENTO.getEquipamentoRoteiro(),
                        EquipamentoRoteiroEnum.GERADOR.getEquipamentoRoteiro(),
                        EquipamentoRoteiroEnum.BANCO_DE_CAPACITOR.getEquipamentoRoteiro(),
                        EquipamentoRoteiroEnum.BARRAMENTO.getEquipamentoRoteiro(),
                        EquipamentoRoteiroEnum.REATOR.getEquipamentoRoteiro(),
                        EquipamentoRoteiroEnum.TRANSFORMADOR.getEquipamentoRoteiro(),
                        EquipamentoRoteiroEnum.DISJUNTOR.getEquipamentoRoteiro(),
                        EquipamentoRoteiroEnum.COMPENSADOR_ESTATICO.getEquipamentoRoteiro(),
                        EquipamentoRoteiroEnum.COMPENSADOR_SINCRONO.getEquipamentoRoteiro(),
                        EquipamentoRoteiroEnum.LINHA.getEquipamentoRoteiro(),
                        EquipamentoRoteiroEnum.MANOBRA_ESPECIAL.getEquipamentoRoteiro(),
                        EquipamentoRoteiroEnum.DESCONHECIDO.getEquipamentoRoteiro()
                }
        );
        /**
         * Voltage rank of the character read by getNivelTensao; any other character maps to
         * TENSAO_DESCONHECIDA, index 7, and so ranks after every listed digit.
         */
        private final List<String> ORDEM_TENSAO = Arrays.asList(
                new String[]{"5", "4", "3", "2", "9", "1", "6", TENSAO_DESCONHECIDA}
        );

        /**
         * Example: REGULADOR at index 1 against GERADOR at index 3 gives 3 - 1 = 2.
         */
        public int temOrdemMaiorDeTipoEquipamento(String nome1, TipoRoteiroEnum tipoRoteiro1, String nome2, TipoRoteiroEnum tipoRoteiro2) {
            String tipo1 = RoteiroPatternUtil.getInstancia().getTipoEquipamentoRoteiro(nome1, tipoRoteiro1);
            String tipo2 = RoteiroPatternUtil.getInstancia().getTipoEquipamentoRoteiro(nome2, tipoRoteiro2);
            int indexTensao1 = ORDEM_TIPO_EQUIPAMENTO.indexOf(tipo1);
            int indexTensao2 = ORDEM_TIPO_EQUIPAMENTO.indexOf(tipo2);
            return indexTensao2 - indexTensao1;
        }

        /**
         * Example: "5" against "9" gives 4 - 0 = 4, and "5" against "x" maps "x" to
         * TENSAO_DESCONHECIDA and gives 7.
         */
        public int temOrdemMaiorDeTensao(String tensao1, String tensao2) {
            if (!ORDEM_TENSAO.contains(tensao1)) tensao1 = TENSAO_DESCONHECIDA;
            if (!ORDEM_TENSAO.contains(tensao2)) tensao2 = TENSAO_DESCONHECIDA;
            int indexTensao1 = ORDEM_TENSAO.indexOf(tensao1);
            int indexTensao2 = ORDEM_TENSAO.indexOf(tensao2);
            return indexTensao2 - indexTensao1;
        }

        public int temOrdemMaior(ElementoRoteiroResultadoDeBusca roteiro1, ElementoRoteiroResultadoDeBusca roteiro2)
                throws RoteiroException {

            String tensao1 = getNivelTensao(roteiro1.getEquipamento(), roteiro1.getEstado());
            String tensao2 = getNivelTensao(roteiro2.getEquipamento(), roteiro2.getEstado());
            int ordemTensao = temOrdemMaiorDeTensao(tensao1, tensao2);

            // Types are looked up inside this call and again just below, so each name is resolved
            // twice per comparison.
            int ordemTipoEquipamento = temOrdemMaiorDeTipoEquipamento(roteiro1.getNome(), roteiro1.getEstado(), roteiro2.getNome(), roteiro2.getEstado());

            String tipo1 = RoteiroPatternUtil.getInstancia().getTipoEquipamentoRoteiro(roteiro1.getNome(), roteiro1.getEstado());
            String tipo2 = RoteiroPatternUtil.getInstancia().getTipoEquipamentoRoteiro(roteiro2.getNome(), roteiro2.getEstado());

            // These same-type cases are tested before the forced signs, so they override them.
            boolean deveOrdenarPorTensao = (isLinha(tipo1) && isLinha(tipo2)) || (isManobraExecutavel(tipo1) && isManobraExecutavel(tipo2));
            boolean deveOrdenarPorNome = (isConfigNormal(tipo1) && isConfigNormal(tipo2)) || (isDesconhecido(tipo1) && isDesconhecido(tipo2));

            // The positive test runs before the negative one, so where both flags hold it wins;
            // for instance a roteiro2 of type DESCONHECIDO yields 1 unless roteiro1 is
            // DESCONHECIDO too.
            boolean deveRetornarPositivo = (isLinha(tipo1) && (isManobraExecutavel(tipo2) || isDesconhecido(tipo2))) ||
                    (isLinha(tipo2) && !isManobraExecutavel(tipo1) && !isDesconhecido(tipo1)) ||
                    (isManobraExecutavel(tipo1) && isDesconhecido(tipo2)) ||
                    (isManobraExecutavel(tipo2) && !isDesconhecido(tipo1)) ||
                    (isDesconhecido(tipo2)) || isConfigNormal(tipo1);

            // Example via compare(a, b) with a CONFIGURACAO_NORMAL and b LINHA: roteiro1 is LINHA
            // and roteiro2 CONFIGURACAO_NORMAL, no positive condition holds but
            // isConfigNormal(tipo2) does, so -1 puts a first.
            boolean deveRetornarNegativo = isConfigNormal(tipo2) ||
                    (isLinha(tipo2) && (isManobraExecutavel(tipo1) || isDesconhecido(tipo1))) ||
                    (isLinha(tipo1) && !isManobraExecutavel(tipo2) && !isDesconhecido(tipo2)) ||
                    (isManobraExecutavel(tipo2) && isDesconhecido(tipo1)) ||
                    (isManobraExecutavel(tipo1) && !isDesconhecido(tipo2)) ||
                    isDesconhecido(tipo1);

            if (deveOrdenarPorTensao) {
                if (ordemTensao == 0)
                    return ordenaPorNome(roteiro1.getNome(), roteiro2.getNome());
                else
                    return ordemTensao;
            } else if (deveOrdenarPorNome) {
                return ordenaPorNome(roteiro1.getNome(), roteiro2.getNome());
            } else if (deveRetornarPositivo) {
                return 1;
            } else if (deveRetornarNegativo) {
                return -1;
            } else if (ordemTensao != 0) {
                return ordemTensao;
            } else if (ordemTipoEquipamento != 0) {
                return ordemTipoEquipamento;
            } else {
                return ordenaPorNome(roteiro1.getNome(), roteiro2.getNome());
            }
        }

        // The voltage level is taken from the second character of the equipment code
        private String getNivelTensao(String equipamento, TipoRoteiroEnum estado) throws RoteiroException {
            // A RoteiroException from the lookup yields TENSAO_DESCONHECIDA, which ranks last in
            // ORDEM_TENSAO.
            try {
                return RoteiroPatternUtil.getInstancia().getEquipamentoRoteiro(equipamento, estado).charAt(1) + "";
            } catch (RoteiroException e) {
                return TENSAO_DESCONHECIDA;
            }
        }

        /**
         * Case-insensitive match against the enum's code; a null type gives false here and in the
         * three helpers below.
         */
        private boolean isConfigNormal(String tipo) {
            return EquipamentoRoteiroEnum.CONFIGURACAO_NORMAL.getEquipamentoRoteiro().equalsIgnoreCase(tipo);
        }

        private boolean isLinha(String tipo) {
            return EquipamentoRoteiroEnum.LINHA.getEquipamentoRoteiro().equalsIgnoreCase(tipo);
        }

        /**
         * Matches the MANOBRA_ESPECIAL code.
         */
        private boolean isManobraExecutavel(String tipo) {
            return EquipamentoRoteiroEnum.MANOBRA_ESPECIAL.getEquipamentoRoteiro().equalsIgnoreCase(tipo);
        }

        private boolean isDesconhecido(String tipo) {
            return EquipamentoRoteiroEnum.DESCONHECIDO.getEquipamentoRoteiro().equalsIgnoreCase(tipo);
        }


        /**
         * Reversed order, e.g. ("A", "B") gives "B".compareTo("A") = 1.
         */
        private int ordenaPorNome(String roteiro1, String roteiro2) {
            return roteiro2.compareTo(roteiro1);
        }

    }
}
