/*
 * Draws text into fixed screen regions in three ways: a one-line marquee that slides over-long
 * text from right to left, a multi-line box that pauses, scrolls up one pixel per tick, pauses
 * again and restarts, and a paged box showing one page of wrapped lines with an optional scroll
 * bar. Each mode keeps its layout in its own group of parallel five-slot arrays. It rebuilds that
 * layout only when the trimmed text or the geometry differs from the cached copy, so the draw
 * methods suit being called every frame. All modes share the single effectMode field and measure
 * and draw through GameUtils.font, while turnPage and getPageInfo read and move the page state
 * that drawPageInternal lays out.
 */
package com.ui.scroll;

import com.game.core.GameUtils;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * 文字滚动类
 */
public final class ScrollText
{
    /** 存储当前文字内容 */
    private String[] texts = {"", "", "", "", ""};
    /** 存储绘制坐标(即滚动区域左上角坐标)X */
    private int[] xs = new int[5];
    /** 存储绘制坐标(即滚动区域左上角坐标)Y */
    private int[] ys = new int[5];
    /** 存储滚动区域的宽度 */
    private int[] widths = new int[5];
    /** 存储滚动区域的高度 */
    private int[] heights = new int[5];
    /** 存储滚动延时, 控制滚动速度 */
    private int[] delays = new int[5];
    /** 存储滚动开始时间 */
    private long[] startTimes = new long[5];
    /** 存储滚动实时时间 */
    private long[] nowTimes = new long[5];
    /** 存储滚动步进 */
    private int scrollStep = 3;
    /** 存储滚动偏移量 */
    private int[] scrollOffsets = new int[5];
    /** 存储文字的宽度 */
    private int[] textWidths = new int[5];
    
    /** 存储文字背景色r */
    private int[] bgRed = new int[5];
    /** 存储文字背景色g */
    private int[] bgGreen = new int[5];
    /** 存储文字背景色b */
    private int[] bgBlue = new int[5];    
    /** 存储文字色r */
    private int[] fgRed = new int[5];
    /** 存储文字色g */
    private int[] fgGreen = new int[5];
    /** 存储文字色b */
    private int[] fgBlue = new int[5];
    
    /** 存储文字是否需要滚动 */
    private boolean[] scrollings = new boolean[5];
    /** 文字绘制方式(0-5) */
    private int effectMode;

    /** 存储换行文字分隔后的文字向量 */
    private Vector[] lineLists = new Vector[5];
    /** 存储滚动区域内容 */
    private String[] multiTexts = {"", "", "", "", ""};
    /** 存储滚动区域的X */
    private int[] multiXs = new int[5];
    /** 存储滚动区域的Y */
    private int[] multiYs = new int[5];
    /** 存储滚动区域的宽度 */
    private int[] multiWidths = new int[5];
    /** 存储滚动区域的高度 */
    private int[] multiHeights = new int[5];
    /** 存储滚动Y坐标 */
    private int[] multiScrollY = new int[5];
    /** 存储滚动最大值 */
    private int[] multiMaxScroll = new int[5];
    /** 存储滚动暂停时间 */
    private int pauseTime = 3000;
    /** 存储滚动结束后暂停时间 */
    private int endPauseTime = 5000;
    /** 存储滚动速度 */
    private int scrollSpeed = 100;
    /** 存储滚动延时时间 */
    private int[] currentDelays = new int[5];
    /** 存储上次时间 */
    private long[] lastTicks = new long[5];
    /** 存储现在时间 */
    private long[] nowTicks = new long[5];
    /** 存储多行文字背景色r */
    private int[] multiBgRed = new int[5];
    /** 存储多行文字背景色g */
    private int[] multiBgGreen = new int[5];
    /** 存储多行文字背景色b */
    private int[] multiBgBlue = new int[5];    
    /** 存储多行文字色r */
    private int[] multiFgRed = new int[5];
    /** 存储多行文字色g */
    private int[] multiFgGreen = new int[5];
    /** 存储多行文字色b */
    private int[] multiFgBlue = new int[5];
    /** 存储多行文字分隔后的文字向量 */
    private Vector[] pageLines = new Vector[5];
    /** 存储文字 */
    private String[] pageTexts = {"", "", "", "", ""};
    /** 存储每页文字包含的行数 */
    private int[] linesPerPage = new int[5];
    /** 存储文字页数 */
    private int[] pageCounts = new int[5];
    /** 存储文字当前页码 */
    private int[] currentPage = new int[5];
    /** 存储文字X坐标 */
    private int[] pageXs = new int[5];
    /** 存储文字Y坐标 */
    private int[] pageYs = new int[5];
    /** 存储文字宽度 */
    private int[] pageWidths = new int[5];
    /** 存储文字高度 */
    private int[] pageHeights = new int[5];
    /** 存储多行文字背景色r */
    private int[] pageBgRed = new int[5];
    /** 存储多行文字背景色g */
    private int[] pageBgGreen = new int[5];
    /** 存储多行文字背景色b */
    private int[] pageBgBlue = new int[5];    
    /** 存储多行文字色r */
    private int[] pageFgRed = new int[5];
    /** 存储多行文字色g */
    private int[] pageFgGreen = new int[5];
    /** 存储多行文字色b */
    private int[] pageFgBlue = new int[5];
    /** 存储滚动条宽度 */
    private int scrollBarWidth = 5;
    /** 存储滚动条填充颜色 */
    private int[] scrollBarColor = {255, 255, 255};
    /** 存储滚动条边框颜色 */
    private int[] scrollBarBorderColor = {255, 255, 0};

    /**
     * 构造
     */
    public ScrollText()
    {
        // Both Vector arrays must be filled before any draw call, because the layout code calls
        // removeAllElements and addElement on a slot's Vector without checking it for null.
        this.initLists();
    }

    /**
     * 初始化列表
     */
    private void initLists()
    {
        // Puts an empty Vector in each of the five page slots; the arrays are private and never
        // reassigned in the shown code, so the null checks in the draw methods do not trigger
        // after this.
        for (int i = 0; i < this.pageLines.length; i++)
        {
            this.pageLines[i] = new Vector();
        }
        // The same for the scrolling box's line lists, which drawScrollingLines clears and refills
        // whenever its text or position changes.
        for (int i = 0; i < this.lineLists.length; i++)
        {
            this.lineLists[i] = new Vector();
        }
    }
    
    /**
     * 替换文字字符串
     * 
     * @param original 原始字符串
     * @param pattern 要查找的字符串
     * @param replacement 要替换的字符串
     * @return 处理结束以后的字符串
     */
    public final String replace(String original, String pattern, String replacement)
    {
        // Splits original on non-overlapping matches of pattern, scanning left to right, then
        // joins the pieces with replacement between them. Example: replace("a-b-c", "-", "+")
        // collects pieces "a", "b", "c" and returns "a+b+c"; a trailing match, as in "a-", gives
        // pieces "a" and "" and returns "a+". When pattern does not occur, the vector holds
        // original alone and it comes back unchanged.
        StringBuffer buf = new StringBuffer();
        //声明一个向量, 用来存放被隔开段落的碎片
        String temp = original;
        Vector v = new Vector();
        
        // Each pass keeps the text before the first match and drops the match itself, so the next
        // search starts just past it and matches never overlap: "aaa" with pattern "aa" gives
        // pieces "" and "a", and replacing with "+" returns "+a".
        while (-1 != temp.indexOf(pattern))
        {
            //获取查找字符串在temp中的位置并截取之前碎片
            String ta = temp.substring(0, temp.indexOf(pattern));
            //截取查找字符串后边的碎片
            temp = temp.substring(temp.indexOf(pattern) + pattern.length());
            //将之前的碎片存入向量
            v.addElement(ta);
        }
        //把到了最后的碎片也存入向量
        v.addElement(temp);
        // The pieces are appended in the order they were cut, so the output keeps the order of the
        // input.
        for (int i = 0; i < v.size(); i++)
        {
            //把所有碎片和要替换成的字符串一块接在一起
            buf.append(v.elementAt(i));
            // The replacement goes only between pieces: n matches give n+1 pieces and exactly n
            // replacements, with nothing added after the last piece.
            if (i != v.size() - 1)
            {
                buf.append(replacement);
            }
        }
        //得到替换后的字符串
        return buf.toString();
    }
    
    /**
     * 滚动绘制字符串
     * 
     * @param g 画笔
     * @param text 要画的字符串
     * @param x 未使用(起始X固定为1)
     * @param y 未使用(起始Y固定为1)
     * @param width 最宽范围
     * @param bg 背景色
     * @param fg 文字色
     * @param anchor 未使用
     * @param slot 未使用(固定使用索引0)
     */
    public final void drawMarquee(Graphics g, String text, int x, int y, int width, int[] bg, int[] fg, int anchor, int slot)
    {
        // The marquee always uses slot 0 with its box at (1, 1) and no flags, so every call shares
        // one cached state; only the text, width and the two colours come from the caller.
        // effectMode 3 selects drawOutlined, which takes both the background and the text colour.
        this.effectMode = 3;
        // The colours are copied element by element, so bg and fg must each hold at least three
        // entries (red, green, blue), and later changes to the caller's arrays do not alter the
        // stored colour.
        this.bgRed[0] = bg[0];
        this.bgGreen[0] = bg[1];
        this.bgBlue[0] = bg[2];
        this.fgRed[0] = fg[0];
        this.fgGreen[0] = fg[1];
        this.fgBlue[0] = fg[2];
        //固定使用索引0, 坐标(1, 1), 无标识
        int index = 0;
        int mask = 0;
        int currentX = 1;
        int currentY = 1;
        //内容或区域变化时重新计算
        if (!this.texts[index].trim().equals(text.trim())
            || this.xs[index] != currentX
            || this.ys[index] != currentY
            || this.widths[index] != width)
        {
            // Layout is redone only when the trimmed text, origin or width differ from the cached
            // ones. Calling every frame with the same arguments therefore keeps the scroll
            // position, and text that differs only in leading or trailing spaces counts as
            // unchanged.
            this.texts[index] = text.trim();
            this.xs[index] = currentX;
            this.ys[index] = currentY;
            this.widths[index] = width;
            // The box is one font line tall; this height is used only to size the clip rectangle.
            this.heights[index] = GameUtils.font.getLineHeight(g);
            // Text is drawn at x minus this offset, so starting at minus the width puts its left
            // edge at the box's right edge: with x 1 and width 100 the first frame draws it at
            // 101, just outside the clip.
            this.scrollOffsets[index] = -this.widths[index];
            // Restarting the step timer means that, when a delay is set, the first step waits a
            // full delay after new text arrives.
            this.startTimes[index] = System.currentTimeMillis();
            
            // Scrolling is switched on only when the measured text is strictly wider than the box;
            // text exactly as wide as the box is centred and stays still.
            this.textWidths[index] = GameUtils.font.getStringWidth(g, this.texts[index]);
            if (this.textWidths[index] > this.widths[index])
            {
                this.scrollings[index] = true;
            }
            else
            {
                this.scrollings[index] = false;
            }
        }

        //强制滚动标识
        if ((mask & 4) != 0)
        {
            this.scrollings[index] = true;
        }
        
        // Each step moves the text scrollStep pixels left. Once the offset reaches the text width,
        // the text's right end has passed the box's left edge, and the offset wraps back to minus
        // the width. Example with width 100, text width 150 and step 3: offsets run -100, -97, …
        // up to 149, then 152 is reached and reset to -100.
        if (this.scrollings[index])
        {
            //速度控制
            if (this.delays[index] == 0)
            {
                // With a delay of 0 the offset moves on every call, so the scroll speed follows
                // how often the caller repaints.
                this.scrollOffsets[index] += this.scrollStep;
                if (this.scrollOffsets[index] >= this.textWidths[index])
                {
                    this.scrollOffsets[index] = -this.widths[index];
                }
            }
            else
            {
                // With a non-zero delay, the offset moves at most one step per call and only once
                // delay milliseconds have passed since the last step. startTimes is set to now
                // rather than advanced by the delay, so time lost between calls is not caught up.
                nowTimes[index] = System.currentTimeMillis();
                if (nowTimes[index] - startTimes[index] >= this.delays[index])
                {
                    startTimes[index] = nowTimes[index];
                    this.scrollOffsets[index] += this.scrollStep;
                    if (this.scrollOffsets[index] >= this.textWidths[index])
                    {
                        this.scrollOffsets[index] = -this.widths[index];
                    }
                }
            }
        }
        
        //设置剪切区域
        g.setClip(this.xs[index] - 1, this.ys[index] - 1, this.widths[index] + 2, this.heights[index] + 2);
        // The clip set just above is one pixel larger than the box on every side. The cases differ
        // only in the font call: modes 1 and 2 pass no colours, 3 passes background and text
        // colour, and 4 and 5 pass null for the background. Afterwards the clip is set to the full
        // GameUtils.width by GameUtils.height area, not back to any clip the caller had.
        switch(this.effectMode)
        {
            case 0 :
                //文字宽度超过区域时滚动绘制, 否则居中
                if (this.scrollings[index])
                {
                    // Anchor 20 is Graphics.TOP | Graphics.LEFT, so the coordinates give the
                    // text's top-left corner; the x here moves left as the offset grows.
                    GameUtils.font.drawText(g, texts[index], this.xs[index] - this.scrollOffsets[index],
                        this.ys[index], 20);
                }
                else
                {
                    // Short text is centred by starting half the text width left of the box's
                    // middle: box 100 wide at x 1 with text 60 wide gives 1 + 50 - 30 = 21.
                    GameUtils.font.drawText(g, texts[index], 
                        this.xs[index] + this.widths[index] / 2 - this.textWidths[index] / 2,
                        this.ys[index], 20);
                }
                break;
                
            case 1 :
                if (this.scrollings[index])
                {
                    GameUtils.font.drawGradient(g, texts[index], this.xs[index] - this.scrollOffsets[index],
                        this.ys[index], 20, null);
                }
                else
                {
                    GameUtils.font.drawGradient(g, texts[index], 
                        this.xs[index] + this.widths[index] / 2 - this.textWidths[index] / 2,
                        this.ys[index], 20, null);
                }
                break;
                
            case 2 :
                if (this.scrollings[index])
                {
                    GameUtils.font.drawPixelGradient(g, texts[index], this.xs[index] - this.scrollOffsets[index],
                        this.ys[index], 20, null);
                }
                else
                {
                    GameUtils.font.drawPixelGradient(g, texts[index], 
                        this.xs[index] + this.widths[index] / 2 - this.textWidths[index] / 2,
                        this.ys[index], 20, null);
                }
                break;
                
            case 3:
                if (this.scrollings[index])
                {
                    // The colour arrays are rebuilt from the stored components on every frame, so
                    // a new colour passed by the caller shows on the next call even when the text
                    // is unchanged.
                    GameUtils.font.drawOutlined(g, texts[index], 
                        this.xs[index] - this.scrollOffsets[index], this.ys[index], 
                        20, 
                        //背景色
                        new int[]{bgRed[index], bgGreen[index], bgBlue[index]},
                        //文字色
                        new int[]{fgRed[index], fgGreen[index], fgBlue[index]});
                }
                else
                {
                    GameUtils.font.drawOutlined(g, texts[index], 
                        this.xs[index] + this.widths[index] / 2 - this.textWidths[index] / 2,
                        this.ys[index], 20, 
                        //背景色
                        new int[]{bgRed[index], bgGreen[index], bgBlue[index]},
                        //文字色
                        new int[]{fgRed[index], fgGreen[index], fgBlue[index]});
                }
                break;
                
            //背景色为null时
            case 4:
                if (this.scrollings[index])
                {
                    // Modes 4 and 5 ignore the stored background and pass only the text colour.
                    GameUtils.font.drawBordered(g, texts[index], 
                        this.xs[index] - this.scrollOffsets[index], this.ys[index], 
                        20, 
                        //无背景色
                        null,
                        //文字色
                        new int[]{fgRed[index], fgGreen[index], fgBlue[index]});
                }
                else
                {
                    GameUtils.font.drawBordered(g, texts[index], 
                        this.xs[index] + this.widths[index] / 2 - this.textWidths[index] / 2,
                        this.ys[index], 20, 
                        //无背景色
                        null,
                        //文字色
                        new int[]{fgRed[index], fgGreen[index], fgBlue[index]});
                }
                break;
                
            case 5:
                if (this.scrollings[index])
                {
                    GameUtils.font.drawShadowed(g, texts[index], 
                        this.xs[index] - this.scrollOffsets[index], this.ys[index], 
                        20, 
                        //无背景色
                        null,
                        //文字色
                        new int[]{fgRed[index], fgGreen[index], fgBlue[index]});
                }
                else
                {
                    GameUtils.font.drawShadowed(g, texts[index], 
                        this.xs[index] + this.widths[index] / 2 - this.textWidths[index] / 2,
                        this.ys[index], 20, 
                        //无背景色
                        null,
                        //文字色
                        new int[]{fgRed[index], fgGreen[index], fgBlue[index]});
                }
                break;
        }
        
        //恢复剪切区域
        g.setClip(0, 0, GameUtils.width, GameUtils.height);
    }
    
    /**
     * 多行文字滚动
     * 
     * @param g 画笔
     * @param text 文字
     * @param x 起始坐标x
     * @param y 起始坐标y
     * @param w 未使用(宽度固定为108)
     * @param h 未使用(高度固定为38)
     * @param bg 背景色
     * @param fg 文字色
     * @param anchor 未使用
     */
    public final void drawScrollingLines(Graphics g, String text, int x, int y, int w, int h, int[] bg, int[] fg, int anchor)
    {
        // Only slot 0 is used, and the box is always 108 by 38 pixels at the caller's x and y. The
        // three-entry rule for bg and fg applies here as in the marquee.
        this.effectMode = 3;
        this.multiBgRed[0] = bg[0];
        this.multiBgGreen[0] = bg[1];
        this.multiBgBlue[0] = bg[2];
        this.multiFgRed[0] = fg[0];
        this.multiFgGreen[0] = fg[1];
        this.multiFgBlue[0] = fg[2];
        
        int index = 0;
        int currentX = x;
        int currentY = y;
        //滚动区域大小固定为108x38
        int currentWidth = 108;
        int currentHeight = 38;
        
        String currentText = text;
        //处理坐标和文字内容
        if (false == this.multiTexts[index].trim().equals(currentText.trim())
            || false == (this.multiXs[index] == currentX)
            || false == (this.multiYs[index] == currentY)
            || false == (this.multiWidths[index] == currentWidth)
            || false == (this.multiHeights[index] == currentHeight))
        {
    		            
            //记录数据
            this.multiXs[index] = currentX;
            // A change of text, position or size restarts the cycle: the scroll position goes back
            // to 0 and the timer restarts in the initial pause, so new text stays still for
            // pauseTime milliseconds before it moves.
            this.multiYs[index] = currentY;
            this.multiWidths[index] = currentWidth;
            this.multiHeights[index] = currentHeight;
            this.multiScrollY[index] = 0;
            this.lastTicks[index] = System.currentTimeMillis();
            this.currentDelays[index] = this.pauseTime;
            
            //文本处理记录
            this.multiTexts[index] = currentText.trim();
            //清空lineLists[index]行
            this.lineLists[index].removeAllElements();
            //设置字符串开始
            int baseIndex = 0;
            // Wraps the trimmed text into lines. A '*' ends the current line and is dropped;
            // otherwise a line ends just before the first character that would make it wider than
            // the box. Example with box width 20 and every character 8 wide: for "ABCD", "A"
            // measures 8, "AB" 16, and "ABC" 24, which is over 20, so "AB" is stored and the next
            // line starts at "C"; "CD" is then stored as the last line.
            boolean flag = false;
            //仔细每一个字符进行处理，查看是否已经超过宽度。超过宽度记录一下。
            for (int i = 0; i < this.multiTexts[index].length(); i++)
            {
                //如果字符是*则是要进行换行的
                if (this.multiTexts[index].charAt(i) == '*')
                {
                    //把此行截取出来放入行vector
                    this.lineLists[index].addElement(this.multiTexts[index].substring(baseIndex, i));
                    //开始的字符串设置为此行之后
                    baseIndex = i + 1;
                }
                //正常的处理
                else
                {
                    //判断此处是否已经超过宽度
                    flag = GameUtils.font.getStringWidth(g, this.multiTexts[index].substring(baseIndex, i + 1)) > this.multiWidths[index];
    
                    //如果超过宽度，则在前一个字符处换行
                    if (flag)
                    {
                        // The character that overflowed is not consumed: baseIndex stays at i, so
                        // it starts the next line. If that one character is already wider than the
                        // box, the stored line is empty, and the character ends up on a line of
                        // its own at the next step.
                        this.lineLists[index].addElement(this.multiTexts[index].substring(baseIndex, i));
                        //开始的字符串设置为此行之后
                        baseIndex = i;
                    }
                    
                    //判断是否已经为最后一个，最后一个之后可能出现字符，未到也没有超永宽度
                    if (i == this.multiTexts[index].length() - 1)//已经是最后一个了
                    {
                        // The last line is added only when the final character is not '*', so text
                        // ending in '*' gets no trailing empty line. Empty text leaves the list
                        // empty, and the check below then skips drawing.
                        this.lineLists[index].addElement(this.multiTexts[index].substring(baseIndex));
                    }
                }
            }
            
            //设置总共需要滚动的位移
            this.multiMaxScroll[index] = this.lineLists[index].size() * GameUtils.font.getLineHeight(g) - multiHeights[index];
        }
        
        // multiMaxScroll, set above, is the line count times the line height minus the 38-pixel
        // box height: how far the text must move for its last line to reach the box's bottom. Five
        // 12-pixel lines give 60 - 38 = 22. When the text fits, the value is zero or negative, so
        // the timing cycle still runs but the lines never move. An empty list returns before the
        // clip is changed.
        if (null == this.lineLists[index] || !(0 < this.lineLists[index].size()))
        {
            return;
        }
        
        //设置剪切区域
        g.setClip(this.multiXs[index] - 1, this.multiYs[index] - 1, this.multiWidths[index] + 2, this.multiHeights[index] + 2);
        
        //看一下动画时间够不够
        this.nowTicks[index] = System.currentTimeMillis();
        //已经动画到时间了
        if (this.nowTicks[index] - this.lastTicks[index] >= this.currentDelays[index])
        {
            //记录当前时间
            this.lastTicks[index] = this.nowTicks[index];
            //当前为暂停
            if (this.currentDelays[index] == this.pauseTime)
            {
                // The three phases are told apart only by comparing currentDelays with pauseTime,
                // scrollSpeed and endPauseTime, so these durations must stay different from each
                // other. After the 3000 ms pause the delay becomes 100 ms, and each later 100 ms
                // tick moves the text up one pixel. When multiScrollY reaches multiMaxScroll, the
                // delay becomes the 5000 ms end pause, after which the position returns to 0 and
                // the pause restarts. With maxScroll 22 a full cycle takes about 3000 + 2200 +
                // 5000 ms.
                this.currentDelays[index] = this.scrollSpeed;
            }
            //当前为滚动
            else if (this.currentDelays[index] == this.scrollSpeed)
            {
                //滚动一个像素
                this.multiScrollY[index]++;
            }
            
            //判断是否已经到底
            if (this.multiScrollY[index] >= this.multiMaxScroll[index])
            {
                //当前为滚动
                if (this.currentDelays[index] == this.scrollSpeed)
                {
                    //设置当前为全部滚完
                    this.currentDelays[index] = this.endPauseTime;
                }
                //当前为滚完
                else if (this.currentDelays[index] == this.endPauseTime)
                {
                    //重新当前位置
                    this.multiScrollY[index] = 0;
                    //重新当前状态
                    this.currentDelays[index] = this.pauseTime;
                }
            }
        }
        
        //逐行绘制区域内可见的文字
        for (int i = 0; i < this.lineLists[index].size(); i++)
        {
            //决定当前的不要画出
            //不需要绘制的计算：上边到当前行的判断，为正(即上边在区域内)
            //多余需要绘制的计算：它的下边减去区域下边，为负(即下边在区域内)
            if (!(      //上边到当前行的判断
                        0 < (this.multiScrollY[index]       //减去滚动的位移
                        - (i + 1) * GameUtils.font.getLineHeight(g)  )   //之前有多少字符
                        //高度多余预留的暂时是一小行的高度
                        ||  this.multiHeights[index]  //区域高度
                        < (i * GameUtils.font.getLineHeight(g)   //之前有多少字符
                        - this.multiScrollY[index]) //减去当前的位移
                ))
                {
                switch(this.effectMode)
                {
                    case 0 :
                        // A line's top is y plus i line heights minus the scroll offset;
                        // effectMode was set to 3 at the start of this call, so the drawOutlined
                        // case is the one reached from here.
                        GameUtils.font.drawText(g, (String)this.lineLists[index].elementAt(i), this.multiXs[index], 
                            this.multiYs[index] - this.multiScrollY[index] + i * GameUtils.font.getLineHeight(g), 20);
                        break;
                        
                    case 1 :
                        GameUtils.font.drawGradient(g, (String)this.lineLists[index].elementAt(i), this.multiXs[index], 
                            this.multiYs[index] - this.multiScrollY[index] + i * GameUtils.font.getLineHeight(g), 20, null);
                        break;
                        
                    case 2 :
                        GameUtils.font.drawPixelGradient(g, (String)this.lineLists[index].elementAt(i), this.multiXs[index], 
                            this.multiYs[index] - this.multiScrollY[index] + i * GameUtils.font.getLineHeight(g), 20, null);
                        break;
                        
                    case 3:
                        GameUtils.font.drawOutlined(g, (String)this.lineLists[index].elementAt(i), this.multiXs[index], 
                            this.multiYs[index] - this.multiScrollY[index] + i * GameUtils.font.getLineHeight(g), 20, 
                            //背景色
                            new int[]{multiBgRed[index], multiBgGreen[index], multiBgBlue[index]}, 
                            //文字色
                            new int[]{multiFgRed[index], multiFgGreen[index], multiFgBlue[index]});
                        break;
                        
                    case 4:
                        GameUtils.font.drawBordered(g, (String)this.lineLists[index].elementAt(i), this.multiXs[index], 
                            this.multiYs[index] - this.multiScrollY[index] + i * GameUtils.font.getLineHeight(g), 20, 
                            //无背景色
                            null, 
                            //文字色
                            new int[]{multiFgRed[index], multiFgGreen[index], multiFgBlue[index]});
                        break;
                        
                    case 5:
                        GameUtils.font.drawShadowed(g, (String)this.lineLists[index].elementAt(i), this.multiXs[index], 
                            this.multiYs[index] - this.multiScrollY[index] + i * GameUtils.font.getLineHeight(g), 20, 
                            //无背景色
                            null, 
                            //文字色
                            new int[]{multiFgRed[index], multiFgGreen[index], multiFgBlue[index]});
                        break;
                }
            }
        }
        
        //恢复剪切区域
        g.setClip(0, 0, GameUtils.width, GameUtils.height);
    }
    
    /**
     * 取得当前显示信息
     * 
     * @param index 索引(0-4)
     * @return 当前页码, 总页码, 每页多少行文字, 总文字行数
     */
    public final int[] getPageInfo(int index)
    {
        // Returns a new four-element array for the slot: the current page counted from 0, the page
        // count, the lines per page and the total number of wrapped lines. The values come from
        // the last layout made by drawPageInternal; before any layout for the slot, all four are
        // 0. index must be 0 to 4, since every array here has five slots.
        return new int[]{this.currentPage[index], this.pageCounts[index], 
            this.linesPerPage[index], this.pageLines[index].size()};
    }
    
    /**
     * 多行文字分页显示(有背景色)
     * 
     * @param g 画笔
     * @param text 文字
     * @param x 起始坐标x
     * @param y 起始坐标y
     * @param w 宽度
     * @param h 高度
     * @param bg 背景色
     * @param fg 文字色
     * @param mask 标识: 1 居中显示, 2 显示滚动条
     * @param index 索引(0-4)
     */
    public final void drawPagedColored(Graphics g, String text, int x, int y, int w, int h, 
        int[] bg, int[] fg, int mask, int index)
    {
        // Colours are stored in the slot given by index, so up to five paged boxes keep their own
        // colours. effectMode 3 selects drawOutlined, the paged mode that uses the stored
        // background colour.
        this.effectMode = 3;
        this.pageBgRed[index] = bg[0];
        this.pageBgGreen[index] = bg[1];
        this.pageBgBlue[index] = bg[2];
        this.pageFgRed[index] = fg[0];
        this.pageFgGreen[index] = fg[1];
        this.pageFgBlue[index] = fg[2];
        
        // Layout and the current page are cached per index. Two boxes drawn alternately with the
        // same index would rebuild the lines and reset the page to 0 on each call.
        drawPageInternal(g, text, x, y, w, h, mask, index);
    }

    /**
     * 多行文字分页显示(无背景色, 起始X固定为5, 居中显示, 索引0)
     * 
     * @param g 画笔
     * @param text 文字
     * @param x 未使用
     * @param y 起始坐标y
     * @param w 宽度
     * @param h 高度
     * @param mask 未使用
     * @param index 未使用
     */
    public final void drawPaged(Graphics g, String text, int x, int y, int w, int h, int mask, int index)
    {
        // Uses effectMode 0 (plain drawText, no colours), always slot 0, a left edge of 5, centred
        // lines and no scroll bar. Slot 0 is also the only slot turnPage moves, and
        // drawPagedColored with index 0 shares this same state.
        this.effectMode = 0;
        this.drawPageInternal(g, text, 5, y, w, h, 1, 0);
    }

    /**
     * 多行文字分页显示(各色处理分别进行)
     * 
     * @param g 画笔
     * @param text 文字
     * @param x 起始坐标x
     * @param y 起始坐标y
     * @param w 宽度
     * @param h 高度
     * @param mask 标识: 1 居中显示, 2 显示滚动条
     * @param index 索引(0-4)
     */
    private void drawPageInternal(Graphics g, String text, int x, int y, int w, int h, int mask, int index)
    {
        // Bit 1 of mask centres each line within the text width, and bit 2 reserves a scroll bar
        // at the right; other bits have no effect.
        boolean centered = false;
        boolean hasScrollBar = false;
        
        if ((mask & 1) != 0)
        {
            centered = true;
        }

        if ((mask & 2) != 0)
        {
            hasScrollBar = true;
        }

        //处理绘图区域
        if (hasScrollBar)
        {
            // The bar width is taken from w before the cache check, so the cached width and the
            // wrapping width cover only the text area, with the bar just to its right. The bar is
            // drawn only when there is more than one page. Its thumb starts
            // currentPage*h/pageCounts below the top and is h/pageCounts + h%pageCounts tall: with
            // h 38 and 3 pages, page 1 gives a thumb 12 pixels down and 14 tall. A border covering
            // the full height is drawn over it.
            w -= this.scrollBarWidth;
        }

        //如果内容变化了，则文字坐标变化了
        if (false == this.pageTexts[index].trim().equals(
                text.trim())
                || false == (this.pageXs[index] == x)
                || false == (this.pageYs[index] == y)
                || false == (this.pageWidths[index] == w)
                || false == (this.pageHeights[index] == h))
        {
            //坐标记录
            this.pageXs[index] = x;
            // Any change to the text, origin or size, including turning the scroll-bar flag on or
            // off (which changes w), resets the page to 0 and rebuilds the lines.
            this.pageYs[index] = y;
            //宽高
            this.pageWidths[index] = w;
            this.pageHeights[index] = h;
            //每页多少行字符串
            this.linesPerPage[index] = 0;
            //总页数
            this.pageCounts[index] = 0;
            //当前所在页
            this.currentPage[index] = 0;

            //文本处理记录
            this.pageTexts[index] = text.trim();
            //清空
            this.pageLines[index].removeAllElements();
            //设置字符串开始
            int baseIndex = 0;
            // Wrapping follows the same rules as the scrolling box: '*' forces a break and is
            // dropped, and a line ends before the first character that would make it wider than
            // the text width.
            boolean flag = false;
            //仔细每一个字符进行处理，查看是否已经超过宽度。超过宽度记录一下。
            for (int i = 0; i < this.pageTexts[index].length(); i++)
            {
                //如果字符是*则是要进行换行的
                if (this.pageTexts[index].charAt(i) == '*')
                {
                    //把此行截取出来放入行vector
                    this.pageLines[index].addElement(
                            this.pageTexts[index].substring(baseIndex, i));
                    //开始的字符串设置为此行之后
                    baseIndex = i + 1;
                }
                //正常的处理
                else
                {
                    //判断此处是否已经超过宽度

                    flag = GameUtils.font.getStringWidth(g, this.pageTexts[index].
                                              substring(baseIndex, i + 1)) > this.pageWidths[index];

                    //如果超过宽度，则在前一个字符处换行
                    if (flag)
                    {
                        // The overflowing character starts the next line instead of being dropped.
                        this.pageLines[index].addElement(
                                this.pageTexts[index].substring(baseIndex, i));
                        //开始的字符串设置为此行之后
                        baseIndex = i;
                    }

                    //判断是否已经为最后一个，最后一个之后可能出现字符，未到也没有超永宽度
                    if (i == this.pageTexts[index].length() - 1) //已经是最后一个了
                    {
                        // Text ending in '*' gets no trailing empty line, and empty text yields no
                        // lines, so the method returns before drawing.
                        this.pageLines[index].addElement(
                                this.pageTexts[index].substring(baseIndex));
                    }
                }
            }

            //计算每页行数
            this.linesPerPage[index] = this.pageHeights[index] /
                                       GameUtils.font.getLineHeight(g);
            //不足一行高时，每页也显示一行
            if (this.linesPerPage[index] == 0)
            {
                // linesPerPage is at least 1, so the page-count division below cannot divide by
                // zero even when the box is shorter than one line.
                this.linesPerPage[index]++;
            }
            //页数
            this.pageCounts[index] = this.pageLines[index].size() /
                                     this.linesPerPage[index];
            // The page count rounds up. Example: 7 lines on 38-pixel pages with 12-pixel lines
            // give 3 lines per page; 7 / 3 = 2 whole pages, plus one for the leftover line, makes
            // 3 pages.
            if (this.pageLines[index].size() % this.linesPerPage[index] != 0)
            {
                this.pageCounts[index]++;
            }
        }

        //如果没有文字行，则可以返回
        if (null == this.pageLines[index] ||
            !(0 < this.pageLines[index].size()))
        {
            // Returning here also skips the scroll bar, so empty text draws nothing at all.
            return;
        }

        //循环绘制文字
        for (int i = 0; i < this.linesPerPage[index]; i++)
        {
            //超出总行数的不画出
            if (!(
            this.currentPage[index] * this.linesPerPage[index] + i
            < this.pageLines[index].size()
              ))
            {
                continue;
            }

            // Each row is drawn at y plus its row number on the page times the line height.
            // Centring adds half the unused width to x, so a 40-pixel line in a 100-pixel area at
            // x 5 is drawn at 35. Anchor 20 is Graphics.TOP | Graphics.LEFT.
            if (centered)
            {

                // The line is measured again for each row on every frame; only the wrapped lines
                // are cached, not their widths.
                switch (this.effectMode)
                {
                    case 0:
                        GameUtils.font.drawText(g,
                                                (String) this.pageLines[index].elementAt(
                                                        this.currentPage[index] * this.linesPerPage[index] +
                                                        i),
                                                //居中
                                                this.pageXs[index] +
                                                (this.pageWidths[index] -
                                                 GameUtils.font.getStringWidth(g,
                                                (String) this.pageLines[index].elementAt(
                                                        this.currentPage[index] * this.linesPerPage[index] +
                                                        i))) / 2,
                                                //行Y坐标
                                                this.pageYs[index] + i * GameUtils.font.getLineHeight(g),
                                                //对齐方式
                                                20);
                        break;

                    case 1:
                        GameUtils.font.drawGradient(g,
                                                (String) this.pageLines[index].elementAt(
                                                        this.currentPage[index] * this.linesPerPage[index] +
                                                        i),
                                                //居中
                                                this.pageXs[index] +
                                                (this.pageWidths[index] -
                                                 GameUtils.font.getStringWidth(g,
                                                (String) this.pageLines[index].elementAt(
                                                        this.currentPage[index] * this.linesPerPage[index] +
                                                        i))) / 2,
                                                //行Y坐标
                                                this.pageYs[index] + i * GameUtils.font.getLineHeight(g),
                                                //对齐方式
                                                20,
                                                null);
                        break;

                    case 2:
                        GameUtils.font.drawPixelGradient(g,
                                                (String) this.pageLines[index].elementAt(
                                                        this.currentPage[index] * this.linesPerPage[index] +
                                                        i),
                                                //居中
                                                this.pageXs[index] +
                                                (this.pageWidths[index] -
                                                 GameUtils.font.getStringWidth(g,
                                                (String) this.pageLines[index].elementAt(
                                                        this.currentPage[index] * this.linesPerPage[index] +
                                                        i))) / 2,
                                                //行Y坐标
                                                this.pageYs[index] + i * GameUtils.font.getLineHeight(g),
                                                //对齐方式
                                                20,
                                                null);
                        break;

                    // Only mode 3 passes the stored background colour; modes 4 and 5 pass null in
                    // its place.
                    case 3:
                        GameUtils.font.drawOutlined(g,
                                                (String) this.pageLines[index].elementAt(
                                                        this.currentPage[index] * this.linesPerPage[index] +
                                                        i),
                                                //居中
                                                this.pageXs[index] +
                                                (this.pageWidths[index] -
                                                 GameUtils.font.getStringWidth(g,
                                                (String) this.pageLines[index].elementAt(
                                                        this.currentPage[index] * this.linesPerPage[index] +
                                                        i))) / 2,
                                                //行Y坐标
                                                this.pageYs[index] + i * GameUtils.font.getLineHeight(g),
                                                //对齐方式
                                                20,
                                                //背景色
                                                new int[]
                                                { this.pageBgRed[index],
                                                this.pageBgGreen[index],
                                                this.pageBgBlue[index] },
                                                //文字色
                                                new int[]
                                                { this.pageFgRed[index],
                                                this.pageFgGreen[index],
                                                this.pageFgBlue[index] });
                        break;

                    case 4:
                        GameUtils.font.drawBordered(g,
                                                (String) this.pageLines[index].elementAt(
                                                        this.currentPage[index] * this.linesPerPage[index] +
                                                        i),
                                                //居中
                                                this.pageXs[index] +
                                                (this.pageWidths[index] -
                                                 GameUtils.font.getStringWidth(g,
                                                (String) this.pageLines[index].elementAt(
                                                        this.currentPage[index] * this.linesPerPage[index] +
                                                        i))) / 2,
                                                //行Y坐标
                                                this.pageYs[index] + i * GameUtils.font.getLineHeight(g),
                                                //对齐方式
                                                20,
                                                //无背景色
                                                null,
                                                //文字色
                                                new int[]
                                                { this.pageFgRed[index],
                                                this.pageFgGreen[index],
                                                this.pageFgBlue[index] });
                        break;

                    case 5:
                        GameUtils.font.drawShadowed(g,
                                                (String) this.pageLines[index].elementAt(
                                                        this.currentPage[index] * this.linesPerPage[index] +
                                                        i),
                                                //居中
                                                this.pageXs[index] +
                                                (this.pageWidths[index] -
                                                 GameUtils.font.getStringWidth(g,
                                                (String) this.pageLines[index].elementAt(
                                                        this.currentPage[index] * this.linesPerPage[index] +
                                                        i))) / 2,
                                                //行Y坐标
                                                this.pageYs[index] + i * GameUtils.font.getLineHeight(g),
                                                //对齐方式
                                                20,
                                                //无背景色
                                                null,
                                                //文字色
                                                new int[]
                                                { this.pageFgRed[index],
                                                this.pageFgGreen[index],
                                                this.pageFgBlue[index] });
                        break;
                }

            }
            else
            {
                // Rows drawn without centring all start at the area's left edge. Each mode uses
                // colours the same way as in the centred branch.
                switch (this.effectMode)
                {
                    case 0:
                        GameUtils.font.drawText(g,
                                                (String) this.pageLines[index].elementAt(
                                                        this.currentPage[index] * this.linesPerPage[index] +
                                                        i), this.pageXs[index],
                                                this.pageYs[index] + i * GameUtils.font.getLineHeight(g),
                                                //对齐方式
                                                20);
                        break;

                    case 1:
                        GameUtils.font.drawGradient(g,
                                                (String) this.pageLines[index].elementAt(
                                                        this.currentPage[index] * this.linesPerPage[index] +
                                                        i), this.pageXs[index],
                                                this.pageYs[index] + i * GameUtils.font.getLineHeight(g),
                                                //对齐方式
                                                20,
                                                null);
                        break;

                    case 2:
                        GameUtils.font.drawPixelGradient(g,
                                                (String) this.pageLines[index].elementAt(
                                                        this.currentPage[index] * this.linesPerPage[index] +
                                                        i), this.pageXs[index],
                                                this.pageYs[index] + i * GameUtils.font.getLineHeight(g),
                                                //对齐方式
                                                20,
                                                null);
                        break;

                    case 3:
                        GameUtils.font.drawOutlined(g,
                                                (String) this.pageLines[index].elementAt(
                                                        this.currentPage[index] * this.linesPerPage[index] +
                                                        i), this.pageXs[index],
                                                this.pageYs[index] + i * GameUtils.font.getLineHeight(g),
                                                //对齐方式
                                                20,
                                                //背景色
                                                new int[]
                                                { this.pageBgRed[index],
                                                this.pageBgGreen[index],
                                                this.pageBgBlue[index] },
                                                //文字色
                                                new int[]
                                                { this.pageFgRed[index],
                                                this.pageFgGreen[index],
                                                this.pageFgBlue[index] });
                        break;

                    case 4:
                        GameUtils.font.drawBordered(g,
                                                (String) this.pageLines[index].elementAt(
                                                        this.currentPage[index] * this.linesPerPage[index] +
                                                        i), this.pageXs[index],
                                                this.pageYs[index] + i * GameUtils.font.getLineHeight(g),
                                                //对齐方式
                                                20,
                                                //无背景色
                                                null,
                                                //文字色
                                                new int[]
                                                { this.pageFgRed[index],
                                                this.pageFgGreen[index],
                                                this.pageFgBlue[index] });
                        break;

                    case 5:
                        GameUtils.font.drawShadowed(g,
                                                (String) this.pageLines[index].elementAt(
                                                        this.currentPage[index] * this.linesPerPage[index] +
                                                        i), this.pageXs[index],
                                                this.pageYs[index] + i * GameUtils.font.getLineHeight(g),
                                                //对齐方式
                                                20,
                                                //无背景色
                                                null,
                                                //文字色
                                                new int[]
                                                { this.pageFgRed[index],
                                                this.pageFgGreen[index],
                                                this.pageFgBlue[index] });
                        break;
                }
            }
        }

        //显示滚动条
        if (hasScrollBar && this.pageCounts[index] > 1)
        {
            //滑块位置为 当前页*区域高度/总页数，高度为 区域高度/总页数 加上余数
            //绘制滚动条
            g.setColor(this.scrollBarColor[0], this.scrollBarColor[1], this.scrollBarColor[2]);
            //绘制实心矩形区 (x,y,width,height)
            g.fillRect(this.pageXs[index] + this.pageWidths[index],
                           this.pageYs[index] +
                           this.currentPage[index] *
                           this.pageHeights[index] / pageCounts[index],
                           scrollBarWidth,
                           this.pageHeights[index] / this.pageCounts[index] +
                           this.pageHeights[index] % pageCounts[index]);

            //绘制滚动条边框颜色
            g.setColor(this.scrollBarBorderColor[0], this.scrollBarBorderColor[1], this.scrollBarBorderColor[2]);
            //绘制矩形外框
            g.drawRect(this.pageXs[index] + this.pageWidths[index],
                               this.pageYs[index],
                               this.scrollBarWidth, this.pageHeights[index]);
        }
    }

    /**
     * 翻页(固定作用于索引0)
     *
     * @param index 未使用
     * @param delta 翻页数
     * @return 是否已翻过最后一页并回到第一页
     */
    public final boolean turnPage(int index, int delta)
    {
        // Acts only on slot 0, whatever index is passed. Moving past the last page wraps to the
        // first page and returns true; moving before the first page goes to the last page and
        // returns false. Example with 3 pages: page 2 plus 1 gives page 0 and true, and page 0
        // minus 1 gives page 2 and false. Large steps do not wrap by modulus: page 0 plus 5 also
        // gives page 0, and page 0 minus 5 gives page 2.
        currentPage[0] += delta;

        if (currentPage[0] >= pageCounts[0])
        {
            currentPage[0] = 0;
            //到底了
            return true;
        }

        if (currentPage[0] < 0)
        {
            // With no layout yet, pageCounts is 0, and the page is set to 0 rather than -1. In
            // that state any move that leaves the page at 0 or above returns true at once, because
            // every page number is at least the count.
            if (pageCounts[0] - 1 >= 0)
            {
                currentPage[0] = pageCounts[0] - 1;
            }
            else
            {
                currentPage[0] = 0;
            }
        }
        //没有到底
        return false;
    }
    
}
