package in.galaxyofandroid.spinerdialog;

// Stand-in for SpinnerDialog's pick listener: the chosen item and its position in the full list.
public interface OnSpinerItemClick {
    void onClick(String item, int position);
}
