package org.um.atica.fundeweb.ftp;

import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPFileFilter;
import org.um.atica.fundeweb.util.Constantes;

/**
 * Ficheros que entrega una carpeta de versión del FTP: los FundeWeb-*.zip y su operaciones.xml.
 */
public class FundeWebFTPFileFilter implements FTPFileFilter {

	@Override
	public boolean accept(FTPFile ftpFile) {
		return ftpFile.isFile()
				&& ((ftpFile.getName().startsWith("FundeWeb-") && ftpFile.getName().endsWith(".zip"))
						|| ftpFile.getName().equalsIgnoreCase(Constantes.FICHERO_OPERACIONES));
	}

}
