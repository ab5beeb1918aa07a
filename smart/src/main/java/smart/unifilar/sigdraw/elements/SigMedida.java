package smart.unifilar.sigdraw.elements;

import java.util.StringTokenizer;

import smart.unifilar.SmartUnifilarException;
import smart.unifilar.sigdraw.error.SigErrorException;

/**
 * Medida (analog value) shown on a diagram. Its command selects the SCADA point
 * ("SELECT valor FROM pas WHERE id = MRG:04V1:MW"), and the point id is its name, under which the
 * real-time collect returns the value.
 */
public class SigMedida extends SigTexto {

    private static final long serialVersionUID = 1L;

    private String tipoMedida;

    public SigMedida() {
        super();
        setType(SigType.MEDIDA);
    }

    /**
     * The point id is kept as written, not turned into an equipment name.
     */
    @Override
    public void loadCommand(String command) {
        if (command == null || command.trim().equals("")) {
            return;
        }

        this.name = command.substring(command.lastIndexOf("=") + 1).trim();
    }

    /**
     * After the SigTexto part (the value shown until a collect arrives, e.g. "{ -.-- }"), reads
     * the word "Unidade" and the unit in braces.
     */
    @Override
    public void loadMoreInformation(StringTokenizer strToken) throws SmartUnifilarException, SigErrorException {
        super.loadMoreInformation(strToken);

        strToken.nextToken(); // Unidade
        this.tipoMedida = readText(strToken);
    }

    /**
     * @return the unit (MW, kV...) drawn after the value.
     */
    public String getTipoMedida() {
        return tipoMedida;
    }

    /**
     * @return true when the value field is empty, so only the unit text is drawn.
     */
    public boolean containsOnlyText() {
        return getTexto().isEmpty();
    }
}
