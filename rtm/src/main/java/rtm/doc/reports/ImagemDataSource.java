/*
 * Provides one image element as a single report row: the picture, resized to its stored width and
 * height, plus three alignment flags that exclude one another. The "imagem" field is an
 * InputStream. scale decodes the bytes with ImageIO and encodes a new image only when the size
 * differs.
 */
package rtm.doc.reports;

import java.awt.Color;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRField;
import net.sf.jasperreports.engine.JRRewindableDataSource;

import rtm.doc.AlinhamentoEnum;
import rtm.doc.Imagem;

public class ImagemDataSource implements JRRewindableDataSource {
    private static Logger logger = Logger.getLogger(ImagemDataSource.class.getName());

    private boolean hasNext = true;
    private Imagem imagem;
    
    public ImagemDataSource(Imagem imagem) {
        this.imagem = imagem;
    }
    
	/**
	 * An unknown field name or a null imagem gives null; at most one flag is true, since the
	 * alignment holds a single value.
	 */
	public Object getFieldValue(JRField campo) throws JRException {
        if (imagem != null) {
            if (campo.getName().equals("imagem"))
                return scale(imagem.getImagem(), imagem.getLargura(), imagem.getAltura());
            else if (campo.getName().equals("isCentralizado"))
                return new Boolean(imagem.getAlinhamento() == AlinhamentoEnum.CENTRO);
            else if (campo.getName().equals("isAlinhadoAEsquerda"))
                return new Boolean(imagem.getAlinhamento() == AlinhamentoEnum.ESQUERDA);
            else if (campo.getName().equals("isAlinhadoADireita"))
                return new Boolean(imagem.getAlinhamento() == AlinhamentoEnum.DIREITA);
        }
        
        return null;
	}

	/**
	 * Single row: true once, then false.
	 */
	public boolean next() throws JRException {
		if (hasNext) {
		    hasNext = false;
		    return true;
		} else 
		    return false;
	}

	public void moveFirst() throws JRException {
	}
	
	/**
	 * Redimensiona a imagem para a largura e altura informadas, gerando um
	 * PNG com fundo branco. Em caso de falha, devolve os bytes originais.
	 */
	private InputStream scale(byte[] fileData, int width, int height) {
	    try {
	        BufferedImage image = ImageIO.read(new ByteArrayInputStream(fileData));

	        // When the size already matches, nothing is encoded again and the original bytes are
	        // returned below in their original format.
	        if (image.getWidth() != width || image.getHeight() != height) {
	            Image scaledImage = image.getScaledInstance(width, height, Image.SCALE_SMOOTH);
	            // RGB with no alpha channel, so transparent areas take the white colour passed to
	            // drawImage.
	            BufferedImage bufferedImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
	            bufferedImage.getGraphics().drawImage(scaledImage, 0, 0, new Color(255,255,255), null);
	            
	            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
	            ImageIO.write(bufferedImage, "png", buffer);
	            
	            return new ByteArrayInputStream(buffer.toByteArray());
	        }
	    } catch (Throwable t) {
	        logger.log(Level.WARNING, "Problema ao redimensionar imagem na geração do PDF", t);
	    }
	    
	    return new ByteArrayInputStream(fileData);
	}
}
