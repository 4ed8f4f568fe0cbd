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
     * The first integer is the data and the second is the id that openScreen gets.
     */
    public LabelItem(String s, int data, int id)
    {
      
      this.id = id;
      super.data = data;
        label = s;
        visible = true;
        highlighted = false;
    }

    private String label;
}
