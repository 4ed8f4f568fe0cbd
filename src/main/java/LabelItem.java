final class LabelItem extends Entity
{
    public final String getLabel()
    {
        return label;
    }

    public final void setLabel(String s)
    {
        label = s;
    }

    /**
     * The first integer is the x coordinate and the second is the y coordinate.
     */
    public LabelItem(String s, int i, int j)
    {
      
      posY = j;
      super.posX = i;
        label = s;
        visible = true;
        paused = false;
    }

    private String label;
}
