/*
 * Mutable record of a clip's file name and size, with createDeepCopy returning an independent
 * instance. The setters validate their input, while the constructor stores its values unchecked.
 */
package com.dalrenix.manager.model;

import org.jetbrains.annotations.NotNull;

public final class ClipInfo
{
	@NotNull
	private String fileName;
	private long fileSize;

	public ClipInfo(@NotNull final String fileName, final long fileSize)
	{
		this.fileName = fileName;
		this.fileSize = fileSize;
	}

	public ClipInfo createDeepCopy()
	{
		return new ClipInfo(fileName, fileSize);
	}

	@NotNull
	public String getFileName()
	{
		return fileName;
	}

	public void setFileName(@NotNull final String fileName)
	{
		if (fileName.isEmpty())
			throw new IllegalArgumentException();

		this.fileName = fileName;
	}

	public long getFileSize()
	{
		return fileSize;
	}

	public void setFileSize(final long fileSize)
	{
		// -1 is still accepted while -2 or lower throws; zero and positive sizes pass.
		if (fileSize < -1L)
			throw new IllegalArgumentException();

		this.fileSize = fileSize;
	}
}
