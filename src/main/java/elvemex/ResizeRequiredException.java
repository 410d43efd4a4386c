/*
 * An unchecked exception carrying a preferred size, which is zero when the no-argument constructor
 * is used.
 */
package elvemex;

/**
 * 自定义异常类
 *
 */
public class ResizeRequiredException extends RuntimeException 
{
	private static final long serialVersionUID = 7906596804233893092L;
	private int newsize;
	public ResizeRequiredException(int size)
	{
		newsize = size;
	}
	
	public ResizeRequiredException()
	{
		newsize = 0;
	}
	
	public int getPreferedSize()
	{
		return newsize;
	}
	

};
