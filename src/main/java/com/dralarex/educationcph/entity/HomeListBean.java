/*
 * Reply of the class list and class history requests, both delivered whole by HomeController: a
 * PageBean with a total and RowsBean rows. The nested classes mirror the reply's nesting, so field
 * names must match the JSON keys for mapping to fill them. Any level can be null when the reply
 * lacks that key.
 */
package com.dralarex.educationcph.entity;

import java.util.List;

/**
 * 我的培训班列表 (listMyGrade.do)
 */
public class HomeListBean extends BaseEntity
{
    private static final long serialVersionUID = -799878607084540406L;

    /**
     * null when the reply has no page key, so check it before reading rows.
     */
    private PageBean page;

    public PageBean getPage()
    {
        return page;
    }

    public void setPage(PageBean page)
    {
        this.page = page;
    }

    /**
     * 分页
     */
    public static class PageBean extends BaseEntity
    {
        /**
         * Each nested class carries its own serialVersionUID because it is serialised as a
         * separate class.
         */
        private static final long serialVersionUID = 4016884074133437687L;

        private int total;
        /**
         * Rows come under the key rows here, where the other page beans use list; a reply keyed
         * list would leave this null.
         */
        private List<RowsBean> rows;

        public int getTotal()
        {
            return total;
        }

        public void setTotal(int total)
        {
            this.total = total;
        }

        public List<RowsBean> getRows()
        {
            return rows;
        }

        public void setRows(List<RowsBean> rows)
        {
            this.rows = rows;
        }

        /**
         * 培训班
         */
        public static class RowsBean extends BaseEntity
        {
            private static final long serialVersionUID = -4837230716527736943L;

            /**
             * int here, while ClassMessageEntity keeps gradeId as a long.
             */
            private int gradeId;
            private String name;
            private String logoPath;
            /**
             * The credit fields stay as the text the server sends; parse them before comparing
             * them as numbers.
             */
            private String userRequiredCredit;
            private String requiredCredit;
            private String userOptionalCredit;
            private String optionalCredit;
            private long startDate;
            private long endDate;
            /**
             * The field name must stay identical to its JSON key; renaming it would leave the
             * value at 0 after mapping.
             */
            private int isGuradue;

            public int getGradeId()
            {
                return gradeId;
            }

            public void setGradeId(int gradeId)
            {
                this.gradeId = gradeId;
            }

            public String getName()
            {
                return name;
            }

            public void setName(String name)
            {
                this.name = name;
            }

            public String getLogoPath()
            {
                return logoPath;
            }

            public void setLogoPath(String logoPath)
            {
                this.logoPath = logoPath;
            }

            public String getUserRequiredCredit()
            {
                return userRequiredCredit;
            }

            public void setUserRequiredCredit(String userRequiredCredit)
            {
                this.userRequiredCredit = userRequiredCredit;
            }

            public String getRequiredCredit()
            {
                return requiredCredit;
            }

            public void setRequiredCredit(String requiredCredit)
            {
                this.requiredCredit = requiredCredit;
            }

            public String getUserOptionalCredit()
            {
                return userOptionalCredit;
            }

            public void setUserOptionalCredit(String userOptionalCredit)
            {
                this.userOptionalCredit = userOptionalCredit;
            }

            public String getOptionalCredit()
            {
                return optionalCredit;
            }

            public void setOptionalCredit(String optionalCredit)
            {
                this.optionalCredit = optionalCredit;
            }

            public long getStartDate()
            {
                return startDate;
            }

            public void setStartDate(long startDate)
            {
                this.startDate = startDate;
            }

            public long getEndDate()
            {
                return endDate;
            }

            public void setEndDate(long endDate)
            {
                this.endDate = endDate;
            }

            public int getIsGuradue()
            {
                return isGuradue;
            }

            public void setIsGuradue(int isGuradue)
            {
                this.isGuradue = isGuradue;
            }
        }
    }
}
