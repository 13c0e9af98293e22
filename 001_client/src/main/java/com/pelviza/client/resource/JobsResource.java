/*
 * Mutable bean mirroring a job record under column-style snake_case names. It uses boxed types so
 * every field can be null, and it keeps the targets and request payload as Clob handles. Each
 * field has a plain getter and setter; getSource is a second reader of job_source, and there is a
 * username field that JobResource lacks. Identity rests on id alone: equals and hashCode ignore
 * every other field, so two instances with the same id act as the same map key or set member even
 * when their contents differ. toString lists all fields in declaration order for logging.
 */
package com.pelviza.client.resource;

import java.sql.Clob;

import org.joda.time.DateTime;

public class JobsResource
{
    /**
     * This is the only basis for equals and hashCode. Changing it on an instance already held as a
     * hash key or set member leaves that instance filed under its old hash.
     */
    private Long		id;	//JobID
    
    private Integer		customer_id;
    private Integer		user_id;
    private String		username;
    private Long	 	task_id; 
    /**
     * Boxed short code where null means unset. Unboxing a null into a primitive short throws
     * NullPointerException.
     */
    private Short		job_type;
    private Short   	job_sync_mode;
    private Short	 	job_reply_mode; 
    /**
     * Stored as java.sql.Clob handles rather than text; reading the characters is left to callers
     * through the Clob API.
     */
    private Clob		job_targets; 
    private Clob		job_request_payload; 
    private String	 	job_description; 
    private Short	 	job_status;
    private Integer		job_target_count; 
    private Integer		job_progress_success; 
    private Integer		job_progress_failures;
    private DateTime	job_submit_time; 
    private DateTime	job_completion_time; 
    private Short		job_offline_mode; 
    private Long   	 	command_id; 
    private Long    	job_retry_id;
    private Long    	job_next_id;
    private DateTime   	job_timeout;
    private String   	job_source;
    private String   	job_handback;
    
    public Long getId()
    {
        return id;
    }

    public void setId( Long id )
    {
        this.id = id;
    }
     
    public Integer getCustomer_id()
    {
        return customer_id;
    }

    public void setCustomer_id( Integer customer_id )
    {
        this.customer_id = customer_id;
    }
    
    public Integer getUser_id()
    {
        return user_id;
    }

    public void setUser_id(Integer user_id)
    {
        this.user_id = user_id;
    }
    
    public String getUsername()
    {
        return username;
    }

    public void setUsername(String username)
    {
        this.username = username;
    }
    
    public Long getTask_id()
    {
        return task_id;
    }

    public void setTask_id(Long task_id)
    {
        this.task_id = task_id;
    }
    
    public Short getJob_type()
    {
        return job_type;
    }

    public void setJob_type(Short job_type)
    {
        this.job_type = job_type;
    }
    
    public Short getJob_sync_mode()
    {
        return job_sync_mode;
    }

    public void setJob_sync_mode(Short job_sync_mode)
    {
        this.job_sync_mode = job_sync_mode;
    }
  
    public Short getJob_reply_mode()
    {
        return job_reply_mode;
    }

    public void setJob_reply_mode(Short job_reply_mode)
    {
        this.job_reply_mode = job_reply_mode;
    }
    
    public Clob getJob_targets()
    {
        return job_targets;
    }

    public void setJob_targets(Clob job_targets)
    {
        this.job_targets = job_targets;
    }
    
    public Clob getJob_request_payload()
    {
        return job_request_payload;
    }

    public void setJob_request_payload(Clob job_request_payload)
    {
        this.job_request_payload = job_request_payload;
    }
    
    public String getJob_description()
    {
        return job_description;
    }

    public void setJob_description(String job_description)
    {
        this.job_description = job_description;
    }
    
    public Short getJob_status()
    {
        return job_status;
    }

    public void setJob_status(Short job_status)
    {
        this.job_status = job_status;
    }
    
    public Integer getJob_target_count()
    {
        return job_target_count;
    }

    public void setJob_target_count(Integer job_target_count)
    {
        this.job_target_count = job_target_count;
    }
    
    public Integer getJob_progress_success()
    {
        return job_progress_success;
    }

    public void setJob_progress_success(Integer job_progress_success)
    {
        this.job_progress_success = job_progress_success;
    }
  
    public Integer getJob_progress_failures()
    {
        return job_progress_failures;
    }

    public void setJob_progress_failures(Integer job_progress_failures)
    {
        this.job_progress_failures = job_progress_failures;
    }
    
    public DateTime getJob_submit_time()
    {
        return job_submit_time;
    }

    public void setJob_submit_time(DateTime job_submit_time)
    {
        this.job_submit_time = job_submit_time;
    }
    
    public DateTime getJob_completion_time()
    {
        return job_completion_time;
    }

    public void setJob_completion_time(DateTime job_completion_time)
    {
        this.job_completion_time = job_completion_time;
    }
    
    public Short getJob_offline_mode()
    {
        return job_offline_mode;
    }

    public void setJob_offline_mode(Short job_offline_mode)
    {
        this.job_offline_mode = job_offline_mode;
    }
  
    public Long getCommand_id()
    {
        return command_id;
    }

    public void setCommand_id(Long command_id)
    {
        this.command_id = command_id;
    }    

    public Long getJob_retry_id()
    {
        return job_retry_id;
    }

    public void setJob_retry_id(Long job_retry_id)
    {
        this.job_retry_id = job_retry_id;
    }
    
    public Long getJob_next_id()
    {
        return job_next_id;
    }

    public void setJob_next_id(Long job_next_id)
    {
        this.job_next_id = job_next_id;
    }
    
    public DateTime getJob_timeout()
    {
        return job_timeout;
    }

    public void setJob_timeout(DateTime job_timeout)
    {
        this.job_timeout = job_timeout;
    }
    
    public String getJob_source()
    {
        return job_source;
    }

    public void setJob_source(String job_source)
    {
        this.job_source = job_source;
    }
    
    public String getJob_handback()
    {
        return job_handback;
    }

    public void setJob_handback(String job_handback)
    {
        this.job_handback = job_handback;
    }
    
    /**
     * Returns the same field as getJob_source.
     */
    public String getSource() {
		return job_source;
	}

	/**
	 * Checks in order for the same reference, then null, then type, then id. The first id test
	 * catches identical Long references, including both ids being null, so two instances without
	 * ids are equal. Otherwise both ids must be non-null and equal by value, so two separate Long
	 * objects holding 42 still match.
	 */
	@Override
    public boolean equals( Object other )
    {
        if ( this == other ) {
			return true;
		}
        if ( other == null ) {
			return false;
		}
        // instanceof also accepts subclasses of JobsResource.
        if ( !( other instanceof JobsResource ) ) {
			return false;
		}
        JobsResource castOther = (JobsResource)other;
        return ( ( this.getId() == castOther.getId() ) || ( this.getId() != null && castOther.getId() != null && this.getId().equals( castOther.getId() ) ) );
    }

    /**
     * Derived from id alone so it agrees with equals. A null id gives 37*17 = 629, and id 5L gives
     * 629 + 5 = 634.
     */
    @Override
    public int hashCode()
    {
        int result = 17;

        result = 37 * result + ( getId() == null ? 0 : this.getId().hashCode() );

        return result;
    }

    @Override
    public String toString()
    {
        // Appends each field in declaration order. The Clob fields print through their own
        // toString rather than their content, and null fields print as null.
        StringBuilder b = new StringBuilder( "JobsResource{" );
        b.append( " id:" ).append( id );
        b.append( " customer_id:" ).append( customer_id );
        b.append( " user_id:" ).append( user_id );
        b.append( " username:" ).append( username );
        b.append( " task_id:" ).append( task_id );
        b.append( " job_type:" ).append( job_type );
        b.append( " job_sync_mode:" ).append( job_sync_mode );
        b.append( " job_reply_mode:" ).append( job_reply_mode );
        b.append( " job_targets:" ).append( job_targets );
        b.append( " job_request_payload:" ).append( job_request_payload );
        b.append( " job_description:" ).append( job_description );
        b.append( " job_status:" ).append( job_status );
        b.append( " job_target_count:" ).append( job_target_count );
        b.append( " job_progress_success:" ).append( job_progress_success );
        b.append( " job_progress_failures:" ).append( job_progress_failures );
        b.append( " job_submit_time:" ).append( job_submit_time );
        b.append( " job_completion_time:" ).append( job_completion_time );
        b.append( " job_offline_mode:" ).append( job_offline_mode );
        b.append( " command_id:" ).append( command_id );
        b.append( " job_retry_id:" ).append( job_retry_id );
        b.append( " job_next_id:" ).append( job_next_id );
        b.append( " job_timeout:" ).append( job_timeout );
        b.append( " job_source:" ).append( job_source );
        b.append( " job_handback:" ).append( job_handback );        
        
        return b.append( "}" ).toString();
    }
}
