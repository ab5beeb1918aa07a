package com.dorrezo.voldemort.core.util.file.info;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * Informações de uma imagem: tipo MIME, largura e altura em pixels.
 */
public class ImageFileInformation extends DefaultFileInformation
{
	protected int width;

	protected int height;

	/**
	 * Construtor.
	 * 
	 * @throws FileInformationException se o arquivo não puder ser lido como imagem
	 */
	public ImageFileInformation(String filePath) throws FileInformationException
	{
		super(filePath);
		BufferedImage image;
		try {
			image = ImageIO.read(new File(filePath));
		} catch (IOException e) {
			throw new FileInformationException("Falha ao ler a imagem " + filePath + "!", e);
		}
		if (image == null) {
			throw new FileInformationException("Formato de imagem desconhecido: " + filePath + "!");
		}
		this.width = image.getWidth();
		this.height = image.getHeight();
	}

	public int getWidth()
	{
		return width;
	}

	public int getHeight()
	{
		return height;
	}
}
