package com.dorrezo.voldemort.core.util.image;

import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

import org.imgscalr.Scalr;
import org.imgscalr.Scalr.Method;

/**
 * Classe utilitária relacionada com imagens.
 */
public class ImageUtils
{

	/**
	 * Converte array de bytes em uma imagem através do {@link BufferedImage}.
	 * 
	 * @param imageBytes conteúdo da imagem em um array de bytes.
	 * @return imagem do tipo {@link BufferedImage}.
	 * @throws IOException 
	 */
	public static BufferedImage getImage(byte[] imageBytes) throws IOException
	{
		// The array is wrapped without any file access, so the only failures are format or read
		// errors.
		return getImage(new ByteArrayInputStream(imageBytes));
	}
	
	/**
	 * Converte arquivo de imagem em uma imagem através do {@link BufferedImage}.
	 * 
	 * @param imageFile caminho para o arquivo de imagem.
	 * @return imagem do tipo {@link BufferedImage}.
	 * @throws IOException 
	 */
	public static BufferedImage getImage(String imageFile) throws IOException
	{
		return getImage(new File(imageFile));
	}
	
	/**
	 * Converte arquivo de imagem em uma imagem através do {@link BufferedImage}.
	 * 
	 * @param imageFile arquivo de imagem.
	 * @return imagem do tipo {@link BufferedImage}.
	 * @throws IOException 
	 */
	public static BufferedImage getImage(File imageFile) throws IOException
	{
		// ImageIO.read returns null, not an exception, when no registered reader recognizes the
		// format, so callers must check for null.
		return ImageIO.read(imageFile);
	}
	
	/**
	 * Converte stream com dados de imagem em uma imagem através do {@link BufferedImage}.
	 * 
	 * @param imageStream fluxo de dados contendo dados de imagem.
	 * @return imagem do tipo {@link BufferedImage}.
	 * @throws IOException 
	 */
	public static BufferedImage getImage(InputStream imageStream) throws IOException
	{
		// The same null rule applies here, and the stream is left open, so the caller still owns
		// it and must close it.
		return ImageIO.read(imageStream);
	}
	
	/**
	 * Altera as dimensões de uma imagem usando 
	 * {@link #scaleImage(BufferedImage, int, int, Method)} e 
	 * {@link Method#QUALITY}.
	 * 
	 * @param imageToBeResized imagem a ser redimensionada.
	 * @param newWidth nova largura para a imagem.
	 * @param newHeight nova altura para a imagem.
	 * @return imagem redimensionada.
	 * @see {@link Scalr#resize(BufferedImage, Method, int, int, BufferedImageOp...)}
	 */
	public static BufferedImage scaleImage(BufferedImage imageToBeResized,
			int newWidth, int newHeight)
	{
		return scaleImage(imageToBeResized, newWidth, newHeight, Method.QUALITY);
	}
	
	/**
	 * Altera as dimensões de uma imagem usando {@link Scalr#resize(BufferedImage, Method, int, int, BufferedImageOp...)}.
	 * 
	 * @param imageToBeResized imagem a ser redimensionada.
	 * @param newWidth nova largura para a imagem.
	 * @param newHeight nova altura para a imagem.
	 * @param method método utilizado para o redimensionamento.
	 * @return imagem redimensionada.
	 * @see {@link Scalr#resize(BufferedImage, Method, int, int, BufferedImageOp...)}
	 */
	public static BufferedImage scaleImage(BufferedImage imageToBeResized,
			int newWidth, int newHeight, Method method)
	{
		// Resizing runs when at least one dimension is positive, so a pair like (200, 0) still
		// reaches Scalr.
		if (imageToBeResized == null || (newWidth <= 0 && newHeight <= 0))
		{
			// This returns the same instance, not a copy, so callers must not assume they can
			// change the result without affecting the input.
			return imageToBeResized;
		}
		else
		{
			return Scalr.resize(imageToBeResized, method, newWidth, newHeight);
		}
	}
	
	/**
	 * Altera as dimensões de uma imagem, mantendo suas proporções e usando
	 * {@link #scaleImage(BufferedImage, int, Method)} e 
	 * {@link Method#QUALITY}.
	 * 
	 * @param imageToBeResized imagem a ser redimensionada.
	 * @param ratio nova maior medida(altura ou largura entre ambos) para a imagem.
	 * @return imagem redimensionada.
	 * @see {@link Scalr#resize(BufferedImage, Method, int, BufferedImageOp...)}
	 */
	public static BufferedImage scaleImage(BufferedImage imageToBeResized, int ratio)
	{
		return scaleImage(imageToBeResized, ratio, Method.QUALITY);
	}
	
	/**
	 * Altera as dimensões de uma imagem, mantendo suas proporções, 
	 * usando {@link Scalr#resize(BufferedImage, Method, int, BufferedImageOp...)}.
	 * 
	 * @param imageToBeResized imagem a ser redimensionada.
	 * @param ratio nova maior medida(altura ou largura entre ambos) para a imagem.
	 * @param method método utilizado para o redimensionamento.
	 * @return imagem redimensionada.
	 * @see {@link Scalr#resize(BufferedImage, Method, int, BufferedImageOp...)}
	 */
	public static BufferedImage scaleImage(BufferedImage imageToBeResized, int ratio, Method method)
	{
		// A non-positive ratio or a null image is a no-op that returns the input instance itself.
		if (imageToBeResized == null || ratio <= 0)
		{
			return imageToBeResized;
		}
		else
		{
			// The larger side becomes ratio and the other keeps the proportion; for example,
			// 800x600 with ratio 200 gives 200x150.
			return Scalr.resize(imageToBeResized, method, ratio);
		}
	}

}
