// Stand-in for VerticalTabLayout's tab contract and title (q.rorbin.verticaltablayout.widget).
package q.rorbin.verticaltablayout.widget;

import android.graphics.Color;

public interface ITabView {

    ITabView setTitle(TabTitle title);

    class TabTitle {
        private final String content;
        private final int colorSelected;
        private final int colorNormal;

        private TabTitle(Builder builder) {
            content = builder.content;
            colorSelected = builder.colorSelected;
            colorNormal = builder.colorNormal;
        }

        public String getContent() {
            return content;
        }

        public int getColorSelected() {
            return colorSelected;
        }

        public int getColorNormal() {
            return colorNormal;
        }

        public static class Builder {
            private String content = "";
            private int colorSelected = Color.BLACK;
            private int colorNormal = Color.GRAY;

            public Builder setContent(String content) {
                this.content = content;
                return this;
            }

            public Builder setTextColor(int colorSelected, int colorNormal) {
                this.colorSelected = colorSelected;
                this.colorNormal = colorNormal;
                return this;
            }

            public TabTitle build() {
                return new TabTitle(this);
            }
        }
    }
}
