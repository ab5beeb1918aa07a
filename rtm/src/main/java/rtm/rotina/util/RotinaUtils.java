package rtm.rotina.util;

import java.util.Calendar;
import java.util.Date;

import rtm.rotina.Periodicidade;
import rtm.rotina.PeriodicidadeEnum;
import rtm.util.FormatadorDeDatas;

public class RotinaUtils
{
    /**
     * Número máximo de semanas em uma data relativa ao seu posicionamento em um mês.
     */
    public static final int SEMANA_MAXIMA = 4;

    /**
     * Número de meses em um trimestre.
     */
    public static final int MESES_TRIMESTRE = 3;

    /**
     * Número de meses em um semestre.
     */
    public static final int MESES_SEMESTRE = 6;

    /**
     * Número de meses em um ano.
     */
    public static final int MESES_ANO = 12;

    /**
     * Número de dias da semana
     */
    public static final int DIAS_SEMANA = 7;

    //Monta a data para a rotina de acordo com a periodicidade.
    public static String getDataDaRotina(Periodicidade periodicidade, Integer diaDaSemana, Integer semana, Integer mes,
            Date data)
    {
        // Each periodicity type reads its own subset of the arguments. A type not listed here
        // yields an empty string.
        if (periodicidade.getTipo() == PeriodicidadeEnum.APERIODICA)
        {
            return formataData(data);
        }
        else if (periodicidade.getTipo() == PeriodicidadeEnum.SEMANAL)
        {
            return formataData(diaDaSemana);
        }
        else if (periodicidade.getTipo() == PeriodicidadeEnum.MENSAL)
        {
            return formataData(diaDaSemana, semana);
        }
        else if (periodicidade.getTipo() == PeriodicidadeEnum.TRIMESTRAL)
        {
            // Quarterly, semiannual and annual share one format; only the period length in months
            // taken from the type differs.
            return formataData(diaDaSemana, semana, mes, periodicidade.getTipo().getPeriodoEmMeses());
        }
        else if (periodicidade.getTipo() == PeriodicidadeEnum.SEMESTRAL)
        {
            return formataData(diaDaSemana, semana, mes, periodicidade.getTipo().getPeriodoEmMeses());
        }
        else if (periodicidade.getTipo() == PeriodicidadeEnum.ANUAL)
        {
            return formataData(diaDaSemana, semana, mes, periodicidade.getTipo().getPeriodoEmMeses());
        }

        return "";
    }

    /**
     * Obtém a descrição da periodicidade informada, incluindo data da rotina e intervalo.
     * 
     * @param periodicidade
     * @return descrição da periodicidade informada, ou string vazia quando a periodicidade for <code>null</code>.
     */
    public static String getDescricaoPeriodicidade(Periodicidade periodicidade, Integer diaDaSemana, Integer semana,
            Integer mes, Date data)
    {
        // A null periodicity gives an empty description rather than an exception.
        String descricao = "";
        if (periodicidade != null)
        {
            descricao = periodicidade.getTipo().getDescricao();
            String dataRotina = RotinaUtils.getDataDaRotina(periodicidade, diaDaSemana, semana, mes, data);
            // The " - " separator for the date is skipped when no date text was produced. The
            // interval is always appended.
            if (dataRotina.length() > 0)
            {
                descricao += (" - " + dataRotina);
            }
            descricao += (" - " + periodicidade.getIntervalo());
        }
        return descricao;
    }

    public static int getNumeroDoMesNoPeriodoDeMeses(Date data, int periodo)
    {
        return getNumeroDoMesNoPeriodoDeMeses(RotinaUtils.getNumeroDoMes(data), periodo);
    }

    /**
     * The result is the month's position within the period, from 1 to |periodo|. For example,
     * month 5 with periodo 3 gives 2.
     */
    public static int getNumeroDoMesNoPeriodoDeMeses(int numeroDoMes, int periodo)
    {
        return ((numeroDoMes - 1) % Math.abs(periodo)) + 1;
    }

    /**
     * Obtem o número associado ao mês de uma data por meio do atributo
     * {@link java.util.Calendar#MONTH}.
     * 
     * @param data data para determinação do mês
     * @return número do mês
     */
    public static int getNumeroDoMes(Date data)
    {
        // Calendar.getInstance uses the default time zone, so the month can differ near midnight
        // on the first day of a month.
        Calendar calendario = Calendar.getInstance();
        calendario.setTime(data);
        // Calendar.MONTH is zero-based; adding 1 gives 1 for January through 12 for December.
        return calendario.get(Calendar.MONTH) + 1;
    }

    /**
     * Obtém a ocorrência do dia da semana da data informada no mês, por meio do atributo
     * {@link java.util.Calendar#DAY_OF_WEEK_IN_MONTH}, limitada a {@link #SEMANA_MAXIMA}.
     * 
     * @param data data para determinação do número da semana
     * @return número da semana, limitado a {@link #SEMANA_MAXIMA}.
     */
    public static int getNumeroDoDiaDaSemanaNoMes(Date data)
    {
        Calendar calendario = Calendar.getInstance();
        calendario.setTime(data);
        // Days 1-7 give 1, 8-14 give 2, and so on; days 29-31 give 5, which the cap turns into 4.
        // Week 4 therefore means "fourth or later".
        int semana = calendario.get(Calendar.DAY_OF_WEEK_IN_MONTH);

        return Math.min(semana, SEMANA_MAXIMA);
    }

    /**
     * Obtém o dia da semana correspondente a uma data.
     * 
     * @param data date cujo dia da semana será extraído
     * @return número do dia da semana iniciando pelo domingo (domingo é 1)
     */
    public static int getNumeroDoDiaDaSemana(Date data)
    {
        Calendar calendario = Calendar.getInstance();
        calendario.setTime(data);
        // Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday).
        return calendario.get(Calendar.DAY_OF_WEEK);
    }

    private static String formataData(Date data)
    {
        // A null date renders as an empty string, so callers skip the date part.
        if (data == null)
        {
            return "";
        }
        return FormatadorDeDatas.getInstancia().getDataFormatada(data);
    }

    private static String formataData(Integer diaDaSemana)
    {
        if (diaDaSemana == null)
        {
            return "";
        }
        return FormatadorDeDatas.getInstancia().getDiaDaSemanaFormatado(diaDaSemana);
    }

    private static String formataData(Integer diaDaSemana, Integer numeroDaSemana)
    {
        if (diaDaSemana == null || numeroDaSemana == null)
        {
            return "";
        }

        String dia = formataData(diaDaSemana);

        // Week 4 stands for the last occurrence, because weeks are capped at SEMANA_MAXIMA. It is
        // written as "Últim" plus a gender ending.
        if (numeroDaSemana == SEMANA_MAXIMA)
        {
            return "Últim" + (dia.endsWith("o") ? "o" : "a") + " " + dia;
        }
        else
        {
            // The ordinal sign follows the formatted day's ending: "°" after a day ending in "o",
            // "ª" otherwise. For example, 2 before a day ending in "a" gives "2ª".
            return numeroDaSemana + (dia.endsWith("o") ? "°" : "ª") + " " + dia;
        }

    }

    private static String formataData(Integer diaDaSemana, Integer numeroDaSemana, Integer numeroDoMes,
            Integer periodo)
    {
        // If any part is missing, the whole text is empty, not a partial one.
        if (diaDaSemana == null || numeroDaSemana == null || numeroDoMes == null || periodo == null)
        {
            return "";
        }

        String diaESemana = formataData(diaDaSemana, numeroDaSemana);
        return diaESemana + " do mês "
                + getNumeroDoMesNoPeriodoDeMeses(numeroDoMes.intValue(), periodo.intValue());
    }

}
